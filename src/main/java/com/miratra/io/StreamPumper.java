/*
 * Runs a StreamConsumer2 over an input stream on an Executor thread and records the outcome for
 * the caller. start() builds the pumper and submits it; when the consumer finishes or fails, the
 * optional semaphore is released so a waiting thread can tell the stream is done. An IOException
 * is stored only when the pumper is neither quiet nor cancelled, and throwIfFailed() later
 * rethrows it wrapped in a StreamException. Once cancel() has been called, later read errors are
 * logged at debug level instead of being stored.
 */
package com.miratra.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Semaphore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import nortania.Log2;
import nortania.Logger;
import nortania.SafeRunnable;
import nortania.DescribedTask;

final class StreamPumper extends SafeRunnable implements DescribedTask {
    private static final Logger log;
    private final String name;
    private final InputStream stream;
    private final StreamConsumer2 consumer;
    private final Semaphore doneSemaphore;
    private final boolean quiet;
    /**
     * Written on the pumper thread and read by checkFailure from another thread, so both accesses
     * happen under this object's monitor.
     */
    private IOException error;
    private boolean cancelled;

    @NotNull
    public static StreamPumper start(@NotNull String name, @NotNull InputStream stream, @NotNull StreamConsumer2 consumer, @Nullable Semaphore doneSemaphore, boolean quiet, @NotNull Executor executor) {
        StreamPumper pumper = new StreamPumper(name, stream, consumer, doneSemaphore, quiet);
        executor.execute(pumper);
        return pumper;
    }

    public static void cancel(@Nullable StreamPumper pumper) {
        if (pumper != null) {
            pumper.markCancelled();
        }

    }

    public static void throwIfFailed(@Nullable StreamPumper pumper) throws StreamException {
        if (pumper != null) {
            pumper.checkFailure();
        }

    }

    private StreamPumper(@NotNull String name, @NotNull InputStream stream, @NotNull StreamConsumer2 consumer, @Nullable Semaphore doneSemaphore, boolean quiet) {
        super();
        this.name = name;
        this.stream = stream;
        this.consumer = consumer;
        this.doneSemaphore = doneSemaphore;
        this.quiet = quiet;
    }

    @Override
    public String describe() {
        return this.name;
    }

    @Override
    protected void doRun() {
        log.debug(this.name + " starts processing output.");

        try {
            this.consumer.consume(this.stream);
        } catch (IOException e) {
            // Holding the same lock as markCancelled means the cancelled check and the error
            // assignment happen together, so a cancel seen here suppresses the stored error.
            synchronized(this) {
                if (!this.quiet && !this.cancelled) {
                    log.error("error reading " + this.name, e);
                    this.error = e;
                } else {
                    log.debug("error reading " + this.name, e);
                }
            }
        } finally {
            // Released in finally so a waiter is woken whether the consumer returns, throws
            // IOException or throws anything else.
            if (this.doneSemaphore != null) {
                this.doneSemaphore.release();
            }

            log.debug(this.name + " finished.");
        }

    }

    @Override
    public String toString() {
        return this.name;
    }

    private synchronized void checkFailure() throws StreamException {
        if (this.error != null) {
            throw new StreamException(this.error);
        }
    }

    private synchronized void markCancelled() {
        this.cancelled = true;
    }

    static {
        log = Log2.getLogger("q.exec");
    }
}
