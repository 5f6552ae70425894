/*
 * Shows a progress indicator in its own composite and keeps it in step with a range that may be
 * set from any thread. setRange stores the pair under this object's lock and asks a
 * RangeUpdateTask to run. That task reads the pair back and calls doUpdate, which must run on the
 * SWT thread; doUpdate toggles visibility and passes the range to the indicator.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class ProgressPanel3 implements RangeSetter {
  private final Composite container;
  private final DockProgressIndicator progressBar;
  private final DebouncedTask updateTask;

  /**
   * Last visibility applied to the indicator, so setVisible is called only when it changes.
   */
  private boolean visible;
  long from;
  long to;

  public ProgressPanel3(@NotNull Composite composite) {
    this.container = WidgetFactory.createInheritingComposite(composite);
    this.progressBar = new DockProgressIndicator(this.container);
    this.progressBar.getControl().setVisible(false);
    GridCellBuilder.createCentered(this.container).add(this.progressBar.getControl());
    SizeUtils.configure(this.container);
    this.updateTask = new RangeUpdateTask(this, 500, false, this.container);
  }

  @Override
  public Control getControl() {
    return this.container;
  }

  @Override
  public void setRange(long from, long to) {
    Check.assertTrue(from >= 0L);
    Check.assertTrue(to >= 0L);
    Check.assertTrue(from <= to);
    // Both values are written under one lock, so a reader never pairs the from of one call with
    // the to of another.
    synchronized (this) {
      this.from = from;
      this.to = to;
    }

    this.updateTask.requestRun();
  }

  public void doUpdate(long from, long to) {
    SwtThreads.checkSwtThread();
    boolean show;
    synchronized (this) {
      this.from = from;
      this.to = to;
      // Hidden only when to is positive and from is zero: (0, 100) hides, while (30, 100) and (0,
      // 0) show.
      show = (to == 0L) || (from > 0L);
    }

    if (show != this.visible) {
      this.visible = show;
      this.progressBar.getControl().setVisible(show);
    }

    this.progressBar.setProgress(from, to);
  }
}
