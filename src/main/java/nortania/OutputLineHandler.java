/*
 * Passes each standard output line of the 7z process to the runner's handleOutputLine for version
 * detection and parsing.
 */
package nortania;

import com.miratra.io.LineStreamCopier;

class OutputLineHandler extends LineStreamCopier {
   final SevenZipRunner runner;

   OutputLineHandler(SevenZipRunner runner) {
      this.runner = runner;
   }

   @Override
   protected void onLine(String line) {
      this.runner.handleOutputLine(line);
   }
}
