package nortania;

import com.miratra.common.io.OutputLineSink;

class ErrorLineHandler extends OutputLineSink {
   final SevenZipRunner runner;

   ErrorLineHandler(SevenZipRunner runner) {
      this.runner = runner;
   }

   @Override
   protected void onLine(String line) {
      SevenZipRunner.LOGGER.error(line);
   }
}
