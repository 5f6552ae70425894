/*
 * Reports a source's total byte length and opens streams over byte ranges of it.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;

public interface DataSource {
    public long length() throws IOException;

    public InputStream openStream(long start, long length);
}
