/*
 * Sends status text to the progress panel's detail line, or stores it on the panel when that line
 * does not exist yet.
 */
package nortania;

class PanelStatusSink extends ChangeSummaryReporter {
  final ProgressPanel owner;

  PanelStatusSink(ProgressPanel progressPanel) {
    owner = progressPanel;
  }

  @Override
  protected void report(final String text) {

    if (owner.detailLine == null) {
      owner.pendingText = text; // applied once the control is created
    } else {
      owner.detailLine.setText(text);
    }
  }
}
