/*
 * Counts bytes for the file currently being transferred and forwards them to a progress reporter,
 * throwing FileAccessException to abort the transfer once cancellation is requested.
 */
package nortania;

import java.io.IOException;

import net.schmizz.sshj.common.StreamCopier;

class TransferProgressListener implements StreamCopier.Listener {
    private final ProgressReporter progress;
    private final CancelToken cancellation;
    /**
     * Size of the current file, set by startFile; the listener holds one file's state at a time.
     */
    private long totalBytes;

    protected TransferProgressListener(ProgressReporter progress, CancelToken cancellation) {
        this.progress = progress;
        this.cancellation = cancellation;
    }

    @Override
    public void reportProgress(long transferred) throws IOException {
        // Cancellation is checked before each progress report, so a transfer stops at the next
        // chunk after cancellation.
        if(cancellation.isCancelled()) {
            throw new FileAccessException();
        }
        // Progress is forwarded only while the file is incomplete, so the final report equal to
        // the size, or a file of size zero, sends nothing.
        if(transferred < totalBytes) {
            progress.setProgress(transferred, totalBytes);
        }
    }

    public StreamCopier.Listener startFile(String name, FsPath sourceDir, long size) {
        // Returns this listener itself, so byte reports for the new file use the size just stored.
        totalBytes = size;
        return this;
    }
}
