package com.miratra.io;

public interface CancellableCopier extends StreamConsumer2 {
    /**
     * Prevents further data to be written to the Java target stream passed to
     * {@link #consume(java.io.InputStream)}. It is ensured that the target stream
     * isn't accessed after this function has returned.
     *
     * This function may block until a write in progress has finished.
     */
    void cancel();
}
