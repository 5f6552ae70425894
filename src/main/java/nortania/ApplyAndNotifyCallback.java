/*
 * Runs after a file write started by CompareSession.writeFile. On start it recaptures that side's
 * snapshot, refreshes the display and runs the close hook, then passes on to the pending callback.
 */
package nortania;

class ApplyAndNotifyCallback extends Listener2
{
	final CompareSession session;
	final SnapshotSource changes;
	final Listener2 pending;

	ApplyAndNotifyCallback(CompareSession session, SnapshotSource changes, Listener2 pending)
	{
		this.session = session;
		this.changes = changes;
		this.pending = pending;
	}

	@Override
	public void onStart()
	{
		this.changes.recapture();
		this.session.changeListener.displayChanged();
		this.session.onClose.run();
		this.pending.onStart();
	}

	@Override
	public void onStop()
	{
		this.pending.onStop();
	}
}
