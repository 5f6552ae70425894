/*
 * Progress window for the updater: a shell showing five step rows and a progress control. Worker
 * threads drive it. runTask starts a BackgroundTask on the executor under the progress dialog.
 * updateSteps marks one step active and resets others on the UI thread. showError and askRetry
 * block the calling worker for user input. Exit codes 22 and 23 come from those two methods, and
 * CancelHandler adds 21.
 */
package nortania;

import java.util.concurrent.Executor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class UpdateWindow
{
	private static final Logger log = Log2.getLogger("smartgit.update");

	@NotNull
	final ShellProvider dialogContext;
	@NotNull
	private final Shell shell;
	/**
	 * Shared with UpdateWindowButtons, which hides it and reads and sets its cancel flag.
	 */
	final ProgressDialog busyState;
	final String title;

	private final @NotNull Executor executor;
	private final @NotNull ProgressListener buttonsHandler;
	private final @NotNull AbstractUpdater updater;

	/**
	 * Runs synchronously on the UI thread to show progress if needed, then queues a TaskRunnable
	 * on the executor that pairs the task with the progress dialog, the buttons handler and a
	 * dispatcher for the dialog context.
	 */
	public void runTask(final BackgroundTask task)
	{
		SwtThreads.syncExec(() -> {
			UpdateWindow.this.busyState.runIfNeeded();
			UpdateWindow.this.executor.execute(new TaskRunnable(task, UpdateWindow.this.busyState, UpdateWindow.this.buttonsHandler, new NonDisposingEdtDispatcher(UpdateWindow.this.dialogContext)));
		});
	}

	public UpdateWindow(@NotNull final Executor executor, @NotNull final Display display, @NotNull final AbstractUpdater updater)
	{
		this.busyState = new ProgressDialog(false, true);
		this.updater = updater;
		this.executor = executor;
		// BORDER and TITLE without CLOSE or RESIZE give a title bar with no close button.
		this.shell = new Shell(display, SWT.BORDER | SWT.TITLE);
		this.title = UserIdentity.getEmail() + " Updater";
		this.shell.setText(this.title);
		if (!Platform2.isMac())
		{
			this.shell.setImages(SyncDialogs.getImages());
		}
		this.busyState.setListener(TaskBarIndicator.forShell(this.shell));
		this.dialogContext = SwtThreads.getUiHelper().createProvider(this.shell);
		this.buttonsHandler = new UpdateWindowButtons(this);

		// Built before the grid, which places it below the step rows.
		final Control progressControl = this.busyState.build(true, this.shell);
		final Insets dialogInsets = DialogMetrics.getInstance().getScaledDialogInsets(this.shell);
		final int dpiFactor = Metrics.getDpiFactorOf(this.shell);
		// Columns are left inset, a 16-pixel image column, a gap, a 350-pixel text column and
		// right inset; with dpiFactor 2 these become 32 and 700 pixels.
		final GridBuilder grid = GridBuilder.create(this.shell);
		grid.addFixedColumn(dialogInsets.left);
		grid.addFixedColumn(16 * dpiFactor);
		grid.addGapColumn();
		grid.addFillColumn(350 * dpiFactor);
		grid.addFixedColumn(dialogInsets.right);
		grid.addGapRow();

		this.checkingStep = createStep("Checking existing installation", grid, this.shell);
		grid.addGapRow();

		this.buildingStep = createStep("Building new installation", grid, this.shell);
		grid.addGapRow();

		this.verifyingStep = createStep("Verifying new installation", grid, this.shell);
		grid.addGapRow();

		this.activatingStep = createStep("Activating new installation", grid, this.shell);
		grid.addGapRow();

		this.cleaningStep = createStep("Cleaning up old installation", grid, this.shell);
		grid.addGapRow();

		grid.addGapRow();

		grid.add(progressControl, grid.addPreferredRow(), 1, 1, 3);
		grid.addGapRow();

		// Packed before centring so the centring uses the final size.
		this.shell.pack();
		Metrics.centerShell(this.shell);
		this.shell.open();
	}

	/**
	 * Assigned in the constructor; each holds the image label, the text label and the spinner
	 * toggle, in that order, as built by createStep.
	 */
	final Triple checkingStep;
	final Triple buildingStep;
	final Triple verifyingStep;
	final Triple activatingStep;
	final Triple cleaningStep;

	/**
	 * Must be called off the SWT thread. The dialog is shown asynchronously, then this thread
	 * sleeps 10 seconds and exits with 22 whatever the user does; confirming the dialog exits
	 * earlier with 21.
	 */
	public void showError(@Nullable final String title, final String headline, final String error, final String solution)
	{
		SwtThreads.checkNotSwtThread();
		SwtThreads.asyncExec(() -> {
			final MessageDialog2 dialog = MessageDialog2.error(title, headline, error, solution, true, UpdateWindow.this.dialogContext, new UiComponentType[0]);
			dialog.open(new CancelHandler(UpdateWindow.this));
		});
		ThreadUtil.sleepSeconds(10.0);
		System.exit(22);
	}

	public void askRetry(final String title, final String error)
	{
		log.error(title + ": " + error);
		// Blocks until the RetryDialog closes; returning from this method means the user chose
		// Retry.
		final int result = BlockingResultWaiter.waitForStatus(() -> new RetryDialog(UpdateWindow.this.title, title, error, UpdateWindow.this.dialogContext));
		if (result != 2)
		{
			System.exit(23);
		}
	}

	public UpdateProgressSink createHandler()
	{
		return new UpdateWindowFeedback(this);
	}

	/**
	 * The active step gets a bold label and a visible spinner. Each inactive step has its spinner
	 * hidden, the updater's image set, and a normal font. The shell is then laid out again, all on
	 * its UI thread.
	 */
	@SafeVarargs
	final void updateSteps(@Nullable final Triple activeItem, final Triple... inactiveItems)
	{
		SwtThreads.syncExecOnControl(() -> {
			if (activeItem != null)
			{
				((Label) activeItem.second).setFont(SwtThreads.getDisposer().boldFont());
				((VisibilityToggle) activeItem.third).setVisible(true);
			}
			for (final Triple item : inactiveItems)
			{
				((VisibilityToggle) item.third).setVisible(false);
				((Label) item.first).setImage(UpdateWindow.this.updater.getImage());
				((Label) item.second).setFont(SwtThreads.getDisposer().normalFont());
			}
			UpdateWindow.this.shell.layout(true, true);
		}, this.shell);
	}

	/**
	 * Row height is the largest of the image, bold-text and normal-text heights, so switching
	 * fonts later does not change the row. Example: 16, 18 and 17 give 18. The text starts in the
	 * normal font.
	 */
	private static Triple createStep(@NotNull final String title, @NotNull final GridBuilder grid, @NotNull final Composite parent)
	{
		final Label imageLabel = new Label(parent, SWT.NONE);
		final Point imageSize = SizeUtils.computeSize(imageLabel);
		final Label textLabel = new Label(parent, SWT.NONE);
		textLabel.setText(title);
		textLabel.setFont(SwtThreads.getDisposer().boldFont());
		final Point textBoldSize = SizeUtils.computeSize(textLabel);
		textLabel.setFont(SwtThreads.getDisposer().normalFont());
		final Point textSize = SizeUtils.computeSize(textLabel);
		final int row = grid.addFixedRow(Math.max(imageSize.y, Math.max(textBoldSize.y, textSize.y)));
		grid.add(imageLabel, row, 1, 1, 1, GridAlign.CENTER, GridAlign.FILL);
		grid.add(textLabel, row, 3, GridAlign.CENTER, GridAlign.FILL);
		// The spinner paints its frames through this callback into the image label.
		final VisibilityToggle spinner = new VisibilityToggle(parent, image -> imageLabel.setImage((Image) image));
		spinner.prime();
		return new Triple(imageLabel, textLabel, spinner);
	}
}
