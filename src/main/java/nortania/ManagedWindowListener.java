package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Registers a managed window as frame of its {@link FrameManager} while it is open.
 */
final class ManagedWindowListener implements WindowListener {

  private final ManagedWindow window;

  ManagedWindowListener(@NotNull ManagedWindow window) {
    this.window = window;
  }

  @Override
  public void onOpened() {
    if (window instanceof DialogPage page) {
      window.getFrameManager().addFrame(page);
    }
  }

  @Override
  public void onClosed() {
    if (window instanceof DialogPage page) {
      window.getFrameManager().removeFrame(page);
    }
  }
}
