/*
 * Bridges the SSH library's transfer callbacks to one shared progress listener, tracking the
 * current directory path so each file is reported with its full path under the transfer root.
 */
package nortania;

import net.schmizz.sshj.common.StreamCopier;
import net.schmizz.sshj.xfer.TransferListener;

class TransferListenerAdapter implements TransferListener {
    private final TransferProgressListener progressListener;
    private final FsPath baseDir;

    public TransferListenerAdapter(TransferProgressListener progressListener) {
        this(FsPath.root, progressListener);
    }

    private TransferListenerAdapter(FsPath baseDir, TransferProgressListener progressListener) {
        this.progressListener = progressListener;
        this.baseDir = baseDir;
    }

    @Override
    public TransferListener directory(String name) {
        // Each directory level gets a new adapter with the extended base path, but all levels
        // share the same progress listener.
        return new TransferListenerAdapter(baseDir.resolve(name), progressListener);
    }

    @Override
    public StreamCopier.Listener file(String name, long size) {
        return progressListener.startFile(name, baseDir, size);
    }
}
