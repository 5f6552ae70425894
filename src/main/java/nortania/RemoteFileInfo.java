/*
 * Immutable listing entry for one remote file: name, modification time in milliseconds, size,
 * directory and symlink flags, and the permission bits.
 */
package nortania;

public final class RemoteFileInfo {
    public final String name;
    public final long modified;
    public final long size;
    public final boolean directory;
    public final boolean symlink;
    public final int permissions;

    public RemoteFileInfo(String name, long modified, long size, boolean directory, boolean symlink, int permissions) {
        this.name = name;
        this.modified = modified;
        this.size = size;
        this.directory = directory;
        this.symlink = symlink;
        this.permissions = permissions;
    }
}
