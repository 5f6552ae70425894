/*
 * Lifecycle hook that, on start, stores the find dialog's current size and DPI factor in a
 * WindowPlacement, but only while the shell is visible, not maximized and not full-screen.
 */
package nortania;

class DialogSizeSaver implements Lifecycle {

    final WindowPlacement sizeStore;
    final FindInDialog dialog;

    DialogSizeSaver(FindInDialog dialog, final WindowPlacement sizeStore) {
        this.dialog = dialog;
        this.sizeStore = sizeStore;
    }

    @Override
    public void start() {
        var shell = dialog.getShell();
        if (shell.isVisible() && !shell.getMaximized() && !shell.getFullScreen()) {
            var size = shell.getSize();
            sizeStore.setSize(size.x, size.y, Metrics.getDpiFactorOf(shell));
        }
    }

    @Override
    public void stop() {
    }
}
