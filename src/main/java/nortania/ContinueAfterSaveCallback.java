/*
 * Second step of CompareSession.saveThen: once the left save starts it saves the right side if
 * edited; onStop passes straight through.
 */
package nortania;

class ContinueAfterSaveCallback extends Listener2
{
	final CompareSession session;
	final Listener2 pending;

	ContinueAfterSaveCallback(CompareSession session, Listener2 pending)
	{
		this.session = session;
		this.pending = pending;
	}

	@Override
	public void onStart()
	{
		this.session.saveSide(false, true, this.pending);
	}

	@Override
	public void onStop()
	{
		this.pending.onStop();
	}
}
