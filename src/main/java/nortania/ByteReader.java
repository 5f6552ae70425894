package nortania;

import java.io.Closeable;
import java.io.IOException;

/** A byte reader interface. */
public interface ByteReader extends Closeable {
    /** Returns the current position in the stream. */
    long getPosition();

    /** Reads the next byte. */
    int read() throws IOException;
}
