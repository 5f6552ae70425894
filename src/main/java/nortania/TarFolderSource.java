/*
 * Folder view over a tar archive. resolveFile builds a TarArchiveSource for a path and reuses the
 * archive's shared link resolver under the archive's lock.
 */
package nortania;

import java.nio.file.Path;

class TarFolderSource extends RootedTree {
    final TarArchiveSource archive;

    TarFolderSource(TarArchiveSource archive, Path path, FsPath folder) {
        super(path, folder);
        this.archive = archive;
    }

    @Override
    protected CopySource resolveFile(FsPath file) {
        synchronized (archive) {
            return new TarArchiveSource(archive.path, file, archive.tempDirSupplier, archive.links);
        }
    }
}
