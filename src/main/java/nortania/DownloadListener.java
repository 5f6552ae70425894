/*
 * Adds a per-file status line to transfer progress, showing the path of each downloaded file
 * before the byte counting for it starts.
 */
package nortania;

import net.schmizz.sshj.common.StreamCopier;

class DownloadListener extends TransferProgressListener {
    final ProgressReporter statusText;
    final SftpConnection connection;

    DownloadListener(SftpConnection connection, ProgressReporter progress, CancelToken cancellation,
            ProgressReporter statusText) {
        super(progress, cancellation);
        this.connection = connection;
        this.statusText = statusText;
    }

    @Override
    public StreamCopier.Listener startFile(String name, FsPath sourceDir, long size) {
        // The text is the file's path under the source directory, as given by getRelativeSuffix,
        // wrapped in the localized "Downloading file" message.
        statusText.setText(Messages.get("Downloading file " + sourceDir.resolve(name).getRelativeSuffix()));
        return super.startFile(name, sourceDir, size);
    }
}
