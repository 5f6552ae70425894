/*
 * Debounced job that moves a ProgressPanel3 range from its lock-guarded fields to the widget.
 */
package nortania;

import org.eclipse.swt.widgets.Control;

class RangeUpdateTask extends DebouncedTask {
  final ProgressPanel3 owner;

  RangeUpdateTask(ProgressPanel3 owner, int delay, boolean respectIteration, Control component) {
    super(delay, respectIteration, component);
    this.owner = owner;
  }

  @Override
  public void doRun() {
    long from, to;
    // Copies both fields under the same lock setRange writes under, then calls doUpdate outside
    // that lock.
    synchronized (owner) {
      from = owner.from;
      to = owner.to;
    }
    owner.doUpdate(from, to);
  }
}
