/*
 * A file-tree visitor for Files.walkFileTree that deletes each file when it is visited and each
 * directory after its contents, through the given FileSink, so a whole tree is removed bottom-up.
 */
package nortania;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

class DeletingFileVisitor extends SimpleFileVisitor {
   final FileSink deleter;
   final SevenZipArchive archive;

   DeletingFileVisitor(SevenZipArchive archive, FileSink deleter) {
      this.archive = archive;
      this.deleter = deleter;
   }

   public FileVisitResult deleteFile(Path file, BasicFileAttributes attributes) throws IOException {
      this.deleter.delete(file);
      return super.visitFile(file, attributes);
   }

   /**
    * The delete runs before the superclass call, which rethrows a non-null iteration error, so
    * removal of the directory is still attempted in that case.
    */
   public FileVisitResult deleteDirectory(Path directory, IOException error) throws IOException {
      this.deleter.delete(directory);
      return super.postVisitDirectory(directory, error);
   }

   @Override
   public FileVisitResult postVisitDirectory(Object directory, IOException error) throws IOException {
      return this.deleteDirectory((Path)directory, error);
   }

   @Override
   public FileVisitResult visitFile(Object file, BasicFileAttributes attributes) throws IOException {
      return this.deleteFile((Path)file, attributes);
   }
}
