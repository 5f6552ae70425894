/*
 * A temporary local copy of a remote entry. Its contents are filled by downloading the remote file
 * into the given local path over the owner's connection.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Path;

class SftpUploadTask extends TempFileEntry {
    final SftpFileSystem owner;

    SftpUploadTask(SftpFileSystem sftpFileSystem, FsPath remotePath, FileEntry entry, Path dir, FileSink sink) {
        super(remotePath, entry, dir, sink);
        owner = sftpFileSystem;
    }

    @Override
    protected void writeContents(Path localTemp, FsPath remotePath) throws IOException {
        owner.client.downloadFile(remotePath, localTemp);
    }
}
