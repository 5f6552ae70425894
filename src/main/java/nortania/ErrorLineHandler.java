/*
 * Receives the 7z process's standard error lines and logs each as an error, without passing it on.
 */
package nortania;

import com.miratra.io.LineStreamCopier;

class ErrorLineHandler extends LineStreamCopier {
   final SevenZipRunner runner;

   ErrorLineHandler(SevenZipRunner runner) {
      this.runner = runner;
   }

   @Override
   protected void onLine(String line) {
      SevenZipRunner.LOGGER.error(line);
   }
}
