/*
 * Deferred step that completes a pending toolbar press.
 */
package nortania;

class ReleaseTask implements Runnable
{
  final ToolbarEventHandler owner;

  ReleaseTask(ToolbarEventHandler owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    // A stale task does nothing; only the handler's current release task proceeds.
    if (this.owner.releaseTask != this) {
      return;
    }

    if (this.owner.toolbar.pressedBounds == null || this.owner.toolbar.pressedItem == null) {
      return;
    }

    // Clearing the task first keeps a repeated run from acting twice.
    this.owner.releaseTask = null;

    // Press state is reset, the toolbar redrawn and mouse capture released only when the item
    // reports that it handled the selection.
    if (this.owner.toolbar.pressedItem.handleSelect(
      this.owner.toolbar.pressedBounds.x, this.owner.toolbar.pressedBounds.y, true)) {
      this.owner.toolbar.pressedBounds = null;
      this.owner.toolbar.pressedItem = null;
      this.owner.toolbar.redraw();
      this.owner.toolbar.setCapture(false);
    }
  }
}
