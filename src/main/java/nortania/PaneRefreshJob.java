/*
 * Delayed task used by DiffPane. When it runs, it refreshes the pane's content only if the pane's
 * widget is visible.
 */
package nortania;

import org.eclipse.swt.widgets.Control;

class PaneRefreshJob extends DebouncedTask {
  
  final DiffPane pane;

  PaneRefreshJob(DiffPane pane, int millisDelay, boolean coalescing, Control owner) {
    super(millisDelay, coalescing, owner);
    this.pane = pane;
  }

  @Override
  protected void doRun() {
    this.pane.refreshIfVisible();
  }
}
