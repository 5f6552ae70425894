package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ProgressBar;
import org.jetbrains.annotations.NotNull;

/**
 * Shows the progress of a long-running background task.
 */
public final class DockProgressIndicator {
    private final CardComposite progressShell;
    private final ProgressBar determinateBar;
    private final ProgressBar indeterminateBar;

    /**
     * Attach the control to your interface and call
     * {@link #setProgress(long, long)} as often as you like.
     *
     * @see CardComposite
     */
    public DockProgressIndicator(@NotNull Composite parent) {
        assert parent != null;

        progressShell = new CardComposite(parent);
        determinateBar = new ProgressBar(progressShell, SWT.NONE);
        indeterminateBar = new ProgressBar(progressShell, SWT.INDETERMINATE);
        WidgetFactory.initProgressBar(determinateBar);
    }

    @NotNull
    public Control getControl() {
        return progressShell;
    }

    /**
     * @return true if the control has been disposed
     */
    public boolean isDisposed() {
        return progressShell.isDisposed();
    }

    /**
     * Specifies the amount of the current progress.
     * <p>
     * If {@code total} equals 0, an indeterminate progress will be shown,
     * otherwise a determinate progress bar is shown.
     * 
     * @param current current progress &gt;= 0
     * @param total total progress &gt;= 0
     */
    public void setProgress(long current, long total) {
        SwtThreads.checkSwtThread();
        Check.assertTrue(current >= 0L);
        Check.assertTrue(total >= 0L);
        Check.assertTrue(current <= total);

        if (progressShell.isDisposed()) {
            return;
        }

        if (total == 0) {
            progressShell.showControl(indeterminateBar);

        } else {
            progressShell.showControl(determinateBar);

            WidgetFactory.updateProgressBar(current, total, determinateBar);
        }
    }
}
