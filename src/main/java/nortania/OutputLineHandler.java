package nortania;

import com.miratra.common.io.OutputLineSink;

class OutputLineHandler extends OutputLineSink {
   final SevenZipRunner runner;

   OutputLineHandler(SevenZipRunner runner) {
      this.runner = runner;
   }

   @Override
   protected void onLine(String line) {
      this.runner.handleOutputLine(line);
   }
}
