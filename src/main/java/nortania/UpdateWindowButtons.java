/*
 * Progress listener that passes cancel state to the window's progress dialog and hides that dialog
 * when the task finishes.
 */
package nortania;

class UpdateWindowButtons implements ProgressListener
{
	final UpdateWindow owner;

	UpdateWindowButtons(final UpdateWindow owner)
	{
		this.owner = owner;
	}

	@Override
	public void onFinished()
	{
		// Hides the dialog on the UI thread.
		SwtThreads.syncExecWhile(() -> UpdateWindowButtons.this.owner.busyState.hide(), UpdateWindowButtons.this.owner.busyState);
	}

	@Override
	public boolean isCancelled()
	{
		return this.owner.busyState.isCancelled();
	}

	@Override
	public void setCancelled(final boolean cancelled)
	{
		this.owner.busyState.setCancelled(cancelled);
	}
}
