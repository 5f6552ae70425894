/*
 * Shows an SFTP directory as an editable location string: the server address prefix followed by
 * the remote path. resolve turns an edited string back into a file system on the same connection
 * by cutting off the prefix.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

final class SftpPathInfo implements FolderView {
    final SftpFileSystem owner;
    private final String prefix;
    private final String fullPath;

    public SftpPathInfo(SftpFileSystem sftpFileSystem) {
        owner = sftpFileSystem;
        this.prefix = sftpFileSystem.client.getAddress();
        this.fullPath = prefix + sftpFileSystem.remotePath.getPath();
    }

    @NotNull
    @Override
    public String getName() {
        return fullPath;
    }

    @NotNull
    @Override
    public CopySource resolve(String path) {
        // Precondition: the path still starts with the address prefix. Its first prefix-length
        // characters are cut without being compared.
        return new SftpFileSystem(owner.client, FsPath.ofAbsolute(path.substring(prefix.length())), owner.settings, owner.tempDirSupplier);
    }

    @Override
    public int getFlags(int caretPosition) {
        // Returns a caret stop. A caret inside the prefix jumps to the prefix end; any other caret
        // moves to the next '/' or to the end of the path. For example, with prefix "h:" and path
        // "/a/bc", caret 3 gives 4 and caret 5 gives 7.
        if (caretPosition <= prefix.length()) {
            return prefix.length();
        }
        int length = fullPath.length();
        while (caretPosition < length && fullPath.charAt(caretPosition) != '/') {
            caretPosition++;
        }
        return caretPosition;
    }
}
