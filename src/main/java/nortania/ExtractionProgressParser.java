/*
 * Turns the output lines of a 7-Zip extraction run into progress text and a count-based progress
 * bar. In listing mode a small state machine skips the title and header, logs every line after an
 * error line, and reports each line that starts with '- '. Otherwise only lines with the
 * extraction prefix are reported. Each reported line advances the count toward the total number of
 * entries.
 */
package nortania;

import java.util.concurrent.Executor;

class ExtractionProgressParser extends SevenZipRunner {
  private final String prefix = "Extracting  ";

  final boolean listing;
  final ProgressReporter progress;
  final int total;
  final UnpackAction owner;

  /**
   * 0 means title, 1 means header, 2 means entry lines and -1 means an error was seen, after which
   * lines are only logged.
   */
  private int state;
  private int count;

  ExtractionProgressParser(UnpackAction owner, String archive, String command, Executor executor, boolean listing, ProgressReporter progress, int total) {
    super(archive, command, executor);

    this.owner = owner;
    this.listing = listing;
    this.progress = progress;
    this.total = total;
  }

  @Override
  protected void onLine(String line) {
    if (listing) {
      parseLine(line);
    }
    else {
      if (line.startsWith(prefix)) {
        progress.setText(line.substring(prefix.length()));
        reportProgress();
      }
    }
  }

  private void parseLine(String line) {
    // Ignore title
    //
    if (state == 0) {
      if (line.startsWith("Extracting archive: ")) {
        state = 1;
      }
      if (line.startsWith("Error:")) {
        state = -1;
      }
      return;
    }

    // Ignore header
    //
    if (state == 1) {
      if (line.startsWith("--")) {
        state = 2;
      }
      return;
    }

    if (state == -1) {
      UnpackAction.log.error(line);
      return;
    }

    if (line.startsWith("- ")) {
      progress.setText(line.substring(2));
      reportProgress();
    }
  }

  private void reportProgress() {
    if (total > 0) {
      count++;
      // min caps the bar at total, e.g. 12 reported lines with a total of 10 still show 10 of 10;
      // a total of 0 disables the bar.
      progress.setProgress(Math.min(count, total), total);
    }
  }
}
