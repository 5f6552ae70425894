/*
 * Callback that reads an input stream; StreamPumper runs it on an executor thread.
 */
package com.miratra.io;

import java.io.IOException;
import java.io.InputStream;

public interface StreamConsumer2 {
    void consume(InputStream stream) throws IOException;
}
