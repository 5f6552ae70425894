/*
 * A listing parser that feeds every raw output line into a message digest as UTF-8 bytes and
 * stores each parsed entry in an EntryIndex.
 */
package nortania;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.Executor;

class HashingListingParser extends ListingParser {
   final MessageDigest digest;
   final EntryIndex entries;

   HashingListingParser(String executable, Executor executor, MessageDigest digest, EntryIndex entries) {
      super(executable, executor);
      this.digest = digest;
      this.entries = entries;
   }

   @Override
   protected void handleOutputLine(String line) {
      // Hashing comes before parsing, so banner and header lines also change the digest.
      this.digest.update(line.getBytes(StandardCharsets.UTF_8));
      super.handleOutputLine(line);
   }

   @Override
   protected void onEntry(FsPath path, boolean directory, long modified, long size, String attributes) {
      this.entries.addEntry(path, directory, modified, size, attributes);
   }
}
