package nortania;

/** A cursor for bytes. */
public interface ByteCursor {

    /** Outputs the next byte in cursor, and moves the cursor.
     * @return the next byte, &lt;0 if cursor past end of file.
     */
    int readByte();

    /** Returns whether another byte is available. */
    boolean hasMore();
}
