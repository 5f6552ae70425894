/*
 * Load step deferred by CompareSession.setPaths: once unsaved edits are settled, it submits a
 * LoadFilesTask for both holders.
 */
package nortania;

class ReplacePathAction extends Listener2
{
	final CompareSession session;
	final ProfileFile leftPath;
	final ProfileFile rightPath;

	ReplacePathAction(CompareSession session, ProfileFile leftPath, ProfileFile rightPath)
	{
		this.session = session;
		this.leftPath = leftPath;
		this.rightPath = rightPath;
	}

	@Override
	public void onStart()
	{
		this.session.actionHistory.submit(new LoadFilesTask(this.session, this.leftPath, this.rightPath));
	}
}
