/*
 * Progress panel with a message, an optional progress bar and an optional stop button. Worker
 * threads update its state, and the SWT thread paints it. setProgress and setText store values
 * under the object's lock and ask the DebouncedTask base to run doRun later, which copies them
 * into the widgets and an optional taskbar indicator. build must run first. runIfNeeded then shows
 * the panel, onStop and setCancelled change the shared cancellation flag, and hide resets that
 * flag.
 */
package nortania;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProgressDialog extends DebouncedTask implements ProgressContext, DisposeCheck
{
	@NotNull
	public static String defaultMessage()
	{
		return Messages.get("Please wait");
	}

	/**
	 * Cancellation state read by isCancelled, set by the stop button and cleared by hide, so a
	 * reused panel starts uncancelled.
	 */
	private final SyncFlag flag = new SyncFlag();
	private final boolean cancelable;
	private final boolean showCounter;
	private CursorLayerHandle dialog;
	private Label messageLabel;
	private DockProgressIndicator progressBar;
	private BaseAction stopAction;
	private Button stopButton;
	private TaskBarIndicator listener;
	private long currentProgress;
	private long totalProgress;
	private String message;

	public ProgressDialog(boolean cancelable, boolean showCounter)
	{
		super(50, false, true);
		this.cancelable = cancelable;
		this.showCounter = showCounter;
	}

	@Override
	public boolean isDisposed()
	{
		// Before build both widgets are null, so this reports false.
		return (progressBar != null && progressBar.isDisposed()) || (messageLabel != null && messageLabel.isDisposed());
	}

	@Override
	protected void doRun()
	{
		SwtThreads.syncExec(() ->
		{
			// Skips the update once the widgets are disposed, because the task may keep reporting
			// after the dialog closes; progressBar is null when showCounter is false.
			if ((progressBar == null || !progressBar.isDisposed()) && !messageLabel.isDisposed())
			{
				// Locking on this reads current, total and message as one consistent set, as
				// written by setProgress and setText.
				synchronized (this)
				{
					if (progressBar != null)
					{
						WidgetFactory.updateProgressCallback(currentProgress, totalProgress, progressBar);

						if (listener != null)
						{
							// A total of zero means the amount of work is unknown, so the taskbar
							// shows indeterminate progress.
							if (totalProgress > 0L)
							{
								listener.setProgress(currentProgress, totalProgress);
							}
							else
							{
								listener.setProgressIndeterminate();
							}
						}
					}

					messageLabel.setText(TextUtil.nullToEmpty(message));
				}
			}
		});
	}

	@Override
	public void setProgress(long current, long total)
	{
		// Values must satisfy 0 <= current <= total; for example 3 of 10 passes, while 11 of 10
		// fails the assertion.
		Check.assertTrue(current >= 0L);
		Check.assertTrue(total >= 0L);
		Check.assertTrue(current <= total);
		synchronized (this)
		{
			currentProgress = current;
			totalProgress = total;
		}

		requestRun();
	}

	@Override
	public void setText(String msg)
	{
		synchronized (this)
		{
			message = msg;
		}

		schedule(true);
	}

	@Override
	public boolean isCancelled()
	{
		return flag.isCancelled();
	}

	@Override
	public void setCancelled(boolean cancelled)
	{
		flag.setCancelled(cancelled);

		SwtThreads.syncExec(() ->
		{
			if (this.stopAction != null)
			{
				stopAction.setEnabled(cancelled);
			}
		});
		focusStopButton();
	}

	public void runIfNeeded()
	{
		message = defaultMessage();
		// Touches the label directly, so this must run on the SWT thread after build.
		messageLabel.setText(message);
		if (progressBar != null)
		{
			progressBar.setProgress(0L, 0L);
		}

		dialog.setActive(true);
	}

	public void hide()
	{
		flag.reset();
		dialog.setActive(false);
	}

	public void onStop()
	{
		synchronized (this)
		{
			flag.markCancelled();
		}
	}

	public Button getStopButton()
	{
		return stopButton;
	}

	public Control build(boolean sideBySide, Composite parent)
	{
		// The cursor layer that runIfNeeded and hide switch on and off.
		dialog = CursorManager.forControl(parent.getShell());

		Composite control = WidgetFactory.createInheritingComposite(parent);
		messageLabel = WidgetFactory.createTextLabel(defaultMessage(), control);
		messageLabel.setFont(SwtThreads.getDisposer().getFont());
		SizeUtils.fitToContent(messageLabel);
		if (showCounter)
		{
			progressBar = new DockProgressIndicator(control);
		}

		if (!cancelable)
		{
			BorderManager border = BorderManager.create(control);
			border.add(messageLabel);
			if (progressBar != null)
			{
				border.addGap();
				border.add(progressBar.getControl());
			}
		}
		else
		{
			stopAction = new StopButtonAction(this, "Stop");
			stopAction.setEnabled(false);

			stopButton = ActionControls.createButton(stopAction, control);
			if (sideBySide)
			{
				GridBuilder layout = GridBuilder.create(control);
				layout.addFillColumn();
				layout.addPreferredColumn();
				layout.add(messageLabel, layout.addPreferredRow(), 0, 1, 2);
				if (progressBar != null)
				{
					layout.addGapRow();
					layout.add(progressBar.getControl(), layout.addPreferredRow(), 0, 1, 2);
				}
				layout.addGapRow();
				layout.add(stopButton, layout.addPreferredRow(), 1);
			}
			else
			{
				GridBuilder layout = GridBuilder.create(control);
				layout.addFillColumn();
				layout.addGapColumn();
				layout.addPreferredColumn();
				layout.addPreferredRow();
				layout.add(messageLabel, 0, 0, 1, 1, GridAlign.END, GridAlign.FILL);
				if (progressBar != null)
				{
					layout.addGapRow();
					layout.add(progressBar.getControl(), layout.addPreferredRow(), 0);
				}
				layout.add(stopButton, 0, 2, layout.getLastRow() + 1, 1, GridAlign.END, GridAlign.FILL);
			}
		}

		return control;
	}

	public void focusStopButton()
	{
		// Hops to the SWT thread, so setCancelled can call it from any thread; a disabled or
		// disposed button is left alone.
		SwtThreads.syncExec(() ->
		{
			if (stopButton != null && !stopButton.isDisposed())
			{
				if (stopButton.isEnabled())
				{
					stopButton.setFocus();
				}
			}
		});
	}

	/**
	 * Null means doRun updates only the panel's own bar.
	 */
	public void setListener(@Nullable TaskBarIndicator listener)
	{
		this.listener = listener;
	}
}
