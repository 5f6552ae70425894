package nortania;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;

/** A simple byte buffer which auto-grows if needed. */
final class GrowableByteBuffer {
    private byte[] buffer;
    private int count;

    /** Constructs the buffer. */
    public GrowableByteBuffer() {
        reset();
    }

    /** Adds a byte to the buffer. */
    public void write(byte b) {
        if (count == buffer.length) {
            byte[] newArray = new byte[buffer.length * 2];
            System.arraycopy(buffer, 0, newArray, 0, buffer.length);
            buffer = newArray;
        }
        buffer[count++] = b;
    }

    /** Resets the buffer. */
    public void reset() {
        buffer = new byte[16];
        count = 0;
    }

    /** Decodes the bytes in the buffer in the given character set.
     * @param decoder the character set in which the bytes in the buffer are encoded.
     * @return the decoded characters.
     * @throws CharacterCodingException if the byte sequence is invalid for
     * the specified character set.
     */
    public String decode(CharsetDecoder decoder) throws CharacterCodingException {
        final String s = decoder.decode(ByteBuffer.wrap(buffer, 0, count)).toString();
        return s;
    }

    /** Returns the number of bytes in the buffer. */
    public int size() {
        return count;
    }
}
