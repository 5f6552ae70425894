/*
 * Progress window that runs a BackgroundTask on an executor, then runs the task's result on the UI
 * thread. runTaskWithControl creates the window on the SWT thread. layoutShell builds the
 * ProgressDialog panel, starts it, and only then submits the task, because the task reports
 * through the context created there. The stop button only marks the task cancelled.
 * ProgressCallbacks closes the window once the task returns, and the callback set in
 * runTaskWithControl runs the stored result with the client.
 */
package nortania;

import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TaskDialog extends Context
{
	/**
	 * Read by ProgressCallbacks to keep the window up for a minimum time.
	 */
	final long startTime;
	private final BackgroundTask task;
	private final Executor executor;
	private final boolean cancelable;
	private final boolean showCounter;
	private final ProgressListener progress;
	private final EdtScheduler resultHandler;
	ProgressDialog dialog;
	private ProgressReporter context;
	/**
	 * Written by the worker and read by the callback, both under this object's lock.
	 */
	private EdtRunnable result;

	public static void runTask(final @NotNull BackgroundTask task, final @NotNull Executor executor, final @NotNull String title, boolean showStopButton, boolean size, final @NotNull ShellProvider callback)
	{
		runTaskWithControl(task, executor, title, false, showStopButton, size, (Control)null, callback);
	}

	public static void runTaskWithControl(final @NotNull BackgroundTask task, @NotNull Executor executor, final @NotNull String title, boolean dragDrop, boolean showStopButton, boolean size, final @Nullable Control underlying, final @NotNull ShellProvider client)
	{
		SwtThreads.checkSwtThread();
		// shell style bits
		int flags = 2148;
		if(dragDrop)
		{
			// Adds one more style bit when dragDrop is true.
			flags |= 0x10;
		}
		// No EdtScheduler is passed, so the worker stores its result in the field this callback
		// reads.
		TaskDialog instance = new TaskDialog(flags, task, executor, showStopButton, size, title, underlying, null, client);
		instance.setCallback(context -> {
			EdtRunnable temp = null;
			synchronized(instance)
			{
				temp = instance.result;
			}
			if(temp != null)
			{
				temp.runInEdt(client);
			}
		});
	}

	private TaskDialog(int flags, final @NotNull BackgroundTask task, final @NotNull Executor executor, boolean cancelable, boolean showCounter, final String title, @Nullable Control underlyingControl, @Nullable EdtScheduler handler, final @NotNull ShellProvider client)
	{
		super(flags, "progress", client);

		addChange(UiComponentType.windowTitle, ChangeAction.remove);
		this.task = task;
		this.executor = executor;
		this.cancelable = cancelable;
		this.showCounter = showCounter;
		this.resultHandler = handler;

		this.startTime = System.currentTimeMillis();

		setTitle(title);
		setParentControl(underlyingControl);

		progress = new ProgressCallbacks(this);
	}

	@Override
	protected void layoutShell(final @NotNull Shell shell)
	{
		dialog = new ProgressDialog(cancelable, showCounter);
		// The task reports to both the panel and the shell's taskbar indicator.
		context = CompositeReporter.combine(dialog, TaskBarIndicator.monitorFor(shell));

		Composite parent = WidgetFactory.createInheritingComposite(shell);
		Control control = dialog.build(true, parent);
		setDefaultButton(dialog.getStopButton());

		Insets margins = DialogMetrics.getInstance().getScaledDialogInsets(parent);
		GridBuilder layout = GridBuilder.create(parent);
		layout.addFixedRow(margins.top);
		layout.addPreferredRow();
		layout.addFixedRow(margins.bottom);
		layout.addFixedColumn(margins.left);
		layout.addFillColumn(320 * Metrics.getDpiFactorOf(parent));
		layout.addFixedColumn(margins.right);
		layout.add(control, 1, 1);

		dialog.runIfNeeded();

		// Must follow build and runIfNeeded, because the worker writes to the panel through
		// context.
		executeTask();
	}

	@Override
	protected void buttonPressed(int buttonId)
	{
		// closing the window stops the task; the dialog closes when the task has finished
		dialog.onStop();
	}

	private void executeTask()
	{
		Runnable runner = () -> {
			EdtRunnable tempResult = null;

			try
			{
				tempResult = task.run(context, progress);

				if(resultHandler == null)
				{
					synchronized(this)
					{
						result = tempResult;
					}
				}
			}
			catch(CancelledException ex)
			{
			}
			finally
			{
				progress.onFinished();
			}

			// Runs after onFinished and is skipped when the task was cancelled, because tempResult
			// stays null then.
			if(resultHandler != null && tempResult != null)
			{
				resultHandler.schedule(tempResult);
			}
		};
		executor.execute(runner);
	}
}
