/*
 * Links a running task to its TaskDialog: cancellation goes through the dialog's ProgressDialog,
 * and finishing hides and closes it on the SWT thread.
 */
package nortania;

class ProgressCallbacks implements ProgressListener
{
	final TaskDialog owner;

	ProgressCallbacks(TaskDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void onFinished()
	{
		if(!SwtThreads.isSwtThread())
		{
			// Off the SWT thread, the window stays up at least 300 ms from creation: if it started
			// 120 ms ago, this sleeps 180 ms.
			long remaining = 300L - (System.currentTimeMillis() - owner.startTime);
			if(remaining > 0L)
			{
				ThreadUtil.sleepMillis(remaining);
			}
		}

		SwtThreads.syncExec(() -> {
			owner.dialog.hide();
			if(!owner.isDisposed())
			{
				owner.closeDialog(-1);
			}
		});
	}

	@Override
	public boolean isCancelled()
	{
		return owner.dialog.isCancelled();
	}

	@Override
	public void setCancelled(boolean cancelled)
	{
		owner.dialog.setCancelled(cancelled);
	}
}
