/*
 * Progress listener that is never cancelled and ignores finish and cancel calls; it backs
 * ProgressListener.NONE.
 */
package nortania;

class NoOpProgressListener implements ProgressListener
{
	@Override
	public void onFinished()
	{
	}

	@Override
	public boolean isCancelled()
	{
		return false;
	}

	@Override
	public void setCancelled(boolean value)
	{
	}
}
