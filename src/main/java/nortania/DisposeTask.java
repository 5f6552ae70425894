/*
 * Runs on a display timer and disposes its tooltip only if no later DisposeTask was created for it
 * in the meantime.
 */
package nortania;

class DisposeTask implements Runnable
{
  private final int generation;
  final Tooltip tooltip;

  DisposeTask(Tooltip tooltip)
  {
    this.tooltip = tooltip;
    // The pre-increment bumps the tooltip's shared counter, so every older pending task now sees a
    // mismatch and does nothing.
    this.generation = ++this.tooltip.requestCount;
  }

  @Override
  public void run()
  {
    if (this.tooltip.requestCount != this.generation) {
      return;
    }

    Tooltip.LOG.debug("timeout - dispose");
    this.tooltip.dispose();
  }
}
