/*
 * Directory tree view over an archive that resolves a layout path to a new SevenZipArchive view
 * sharing the original's ArchiveInfo.
 */
package nortania;

import java.nio.file.Path;

class SevenZipDirectory extends RootedTree {
   final SevenZipArchive archive;

   SevenZipDirectory(SevenZipArchive archive, Path path, FsPath layout) {
      super(path, layout);
      this.archive = archive;
   }

   @Override
   protected CopySource resolveFile(FsPath layout) {
      synchronized(this.archive) {
         SevenZipArchive resolved = new SevenZipArchive(this.archive.path, layout, this.archive.archiveInfo);
         return resolved;
      }
   }
}
