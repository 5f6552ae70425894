/*
 * Runs a 7z extraction and turns its console output into progress: each selected file, named by
 * its archive-relative path, advances the reporter once when the output reports it. Two output
 * formats are handled, chosen by listOnly.
 */
package nortania;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Function;

class ExtractProgressRunner extends SevenZipRunner {
   private final Set pending;
   private final int total;
   private final String prefix;
   private int state;
   private int extractedCount;
   final Set entries;
   final boolean listOnly;
   final ProgressReporter progress;
   final SevenZipArchive archive;

   ExtractProgressRunner(SevenZipArchive archive, String executable, String command, Executor executor, Set entries, boolean listOnly, ProgressReporter progress) {
      super(executable, command, executor);
      this.archive = archive;
      this.entries = entries;
      this.listOnly = listOnly;
      this.progress = progress;
      // pending holds the relative paths still awaited; total is fixed here, so progress counts
      // against the original selection size.
      this.pending = (Set)CollectionUtils.mapTo(entries, (Function<FsPath, String>)((entry) -> {
         return entry.getRelativePath();
      }), new HashSet());
      this.total = this.pending.size();
      this.prefix = "Extracting  ";
   }

   @Override
   protected void onLine(String line) {
      SevenZipArchive.LOGGER.info(line);
      if (this.listOnly) {
         this.parseListLine(line);
      } else if (line.startsWith("Extracting  ")) {
         this.reportExtracted(line.substring("Extracting  ".length()));
      }

   }

   // expects the archive line, then "--", then one "- <name>" line per extracted file
   private void parseListLine(String line) {
      if (this.state == 0) {
         String expected = "Extracting archive: " + this.archive.path.toString();
         if (line.equals(expected)) {
            this.state = 1;
         }

      } else {
         if (this.state == 1) {
            // Any line other than -- after the archive line moves to state -1, after which nothing
            // more is reported.
            this.state = line.equals("--") ? 2 : -1;
         } else if (this.state == 2 && line.startsWith("- ")) {
            this.reportExtracted(line.substring(2));
         }

      }
   }

   private void reportExtracted(String name) {
      name = name.replace(File.separatorChar, '/');
      // Only the first report of a selected path counts; unselected names and repeats are ignored.
      // With three files, the first report sets progress 0 of 3 and the second 1 of 3.
      if (this.pending.remove(name)) {
         this.progress.setProgress(this.extractedCount++, this.total);
         this.progress.setText(name);
      }
   }
}
