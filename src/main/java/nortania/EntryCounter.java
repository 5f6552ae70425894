/*
 * Counts the entries of a 7-Zip listing: the ListingParser base calls onEntry once per entry, and
 * each call increments one of the two counters handed in by the caller, which reads them after
 * execute returns.
 */
package nortania;

import java.util.concurrent.Executor;

class EntryCounter extends ListingParser {
  final Counter fileCount;
  final Counter folderCount;
  final UnpackAction owner;

  EntryCounter(UnpackAction owner, String sevenZipPath, Executor executor, Counter files, Counter folders) {
    super(sevenZipPath, executor);
    this.owner = owner;
    
    this.fileCount = files;
    this.folderCount = folders;
  }
  
  @Override
  protected void onEntry(FsPath path, boolean directory, long size, long packedSize, String name) {
    if (directory) {
      fileCount.increment();
    }
    else {
      folderCount.increment();
    }
  }
}
