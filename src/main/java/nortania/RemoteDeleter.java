package nortania;

class RemoteDeleter {
    final SftpFileSystem owner;

    RemoteDeleter(SftpFileSystem sftpFileSystem) {
        owner = sftpFileSystem;
    }

    public void deleteFile(FsPath path) {
        owner.client.deleteFile(path);
    }
}
