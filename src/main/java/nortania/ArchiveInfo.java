/*
 * Holds the per-archive data that every SevenZipArchive view of one archive shares: the entry
 * index, listing hash, executable name, encryption flag, file operations and executor.
 */
package nortania;

import java.nio.file.Path;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

final class ArchiveInfo {
   public final EntryIndex entries;
   public final String hash;
   public final String name;
   final boolean encrypted;
   public final FileSink fileOps;
   private final Supplier tempDirSupplier;
   public final Executor executor;

   public ArchiveInfo(EntryIndex entries, String hash, String name, boolean encrypted, FileSink fileOps, Supplier tempDirSupplier, Executor executor) {
      this.entries = entries;
      this.hash = hash;
      this.name = name;
      this.encrypted = encrypted;
      this.fileOps = fileOps;
      this.tempDirSupplier = tempDirSupplier;
      this.executor = executor;
   }

   /**
    * The supplier is asked again on every call, so the temp root can differ between calls.
    */
   public Path getTempDir() {
      return (Path)this.tempDirSupplier.get();
   }
}
