/*
 * An input stream that is always at end of stream; it has no state, so the shared empty instance
 * can be reused.
 */
package com.miratra.io;

import java.io.InputStream;

public class EmptyInputStream extends InputStream {
   public static final EmptyInputStream empty = new EmptyInputStream();

    @Override
    public int read() {
        return -1;
    }
}
