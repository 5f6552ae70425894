/*
 * Deletes single remote files over the owning SftpFileSystem's connection; downloadTree uses it to
 * remove each file once it has been copied.
 */
package nortania;

class RemoteDeleter {
    final SftpFileSystem owner;

    RemoteDeleter(SftpFileSystem sftpFileSystem) {
        owner = sftpFileSystem;
    }

    public void deleteFile(FsPath path) throws java.io.IOException {
        owner.client.deleteFile(path);
    }
}
