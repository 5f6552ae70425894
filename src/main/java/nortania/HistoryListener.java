/*
 * Keeps the welcome window's cancel button in step with the open frames. Whenever a window opens
 * or closes, the button shows Exit when no frames remain and the stop label otherwise.
 * welcomeVisible is set to true only while no frames are open, and MainWindow.onClose uses that
 * flag to decide whether closing exits the application.
 */
package nortania;

final class HistoryListener implements WindowListener2 {
    final MainWindow mainWindow;
    final FrameManager frameManager;
    final Action cancelAction;

    HistoryListener(final MainWindow mainWindow, final FrameManager frameManager, final Action cancelAction) {
        this.mainWindow = mainWindow;
        this.frameManager = frameManager;
        this.cancelAction = cancelAction;
    }

    @Override
    public void onOpen(final ManagedWindow window) {
        refreshStartButton();
    }

    @Override
    public void onClose(final ManagedWindow window) {
        refreshStartButton();
    }

    /**
     * MainWindow also calls this once right after construction, so the label and flag are correct
     * before any window event arrives.
     */
    final void refreshStartButton() {
        final boolean closing = frameManager.getFrames().isEmpty();
        cancelAction.setText(closing ? UiText.getExitLabel() : Messages.getStopLabel());
        mainWindow.welcomeVisible = closing;
    }
}
