/*
 * Shows a status label, a detail line and a progress range built as one group of widgets, and
 * receives updates from a sync panel. Status reports can arrive before the widgets exist. The
 * detail text is therefore held in pendingText until createControl builds the text field.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Shows current status and progress.
 */
public final class ProgressPanel implements ProgressReporter {
  /**
   * Single fixed key under which the status text is stored in the label.
   */
  private static final Comparable key = new IntKey(1);

  private final LanguageMenuState languageState = new LanguageMenuState();
  private final ChangeSummaryReporter statusSink = new PanelStatusSink(this);
  String pendingText;
  private ValueSetter label;
  TextAndTooltipSetter detailLine;
  private RangeSetter progressBar;

  public ProgressPanel() {
    // Runs before any control exists, so the sink cannot write to the detail line yet.
    statusSink.reportUnknown();
  }

  public Control createControl(final Composite parent) {
    final WidgetFactory2 controls = new WidgetFactory2(parent);

    this.label = controls.addLabel(StatusLabels.readyLabel());

    languageState.install(controls);

    // The field starts with any buffered text, which may still be null.
    this.detailLine = controls.addTextField(pendingText);

    this.progressBar = controls.addPanel();

    return controls.getContainer();
  }

  @Override
  public void setText(final String text) {
    // Needs createControl to have run first, as do setProgress and the detail line, because the
    // widget fields are null until then.
    label.setValue(key, text, false);
  }

  @Override
  public void setProgress(final long workDone, final long work) {
    progressBar.setRange(workDone, work);
  }

  public void installInto(final SyncPanel syncPanel) {
    syncPanel.addSection(languageState.getListener());

    syncPanel.addListener(statusSink);
  }
}
