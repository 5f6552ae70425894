/*
 * Runs the view's inherited re-registration once unsaved edits are settled. suppressRefresh is set
 * for that call and reset in finally, even if the call throws.
 */
package nortania;

class ToggleReadOnlyAction extends Listener2
{
	final boolean readOnly;
	final FileCompareView view;

	ToggleReadOnlyAction(FileCompareView view, boolean readOnly)
	{
		this.view = view;
		this.readOnly = readOnly;
	}

	@Override
	public void onStart()
	{
		this.view.suppressRefresh = true;
		try
		{
			this.view.superUpdateRegistration(this.readOnly);
		}
		finally
		{
			this.view.suppressRefresh = false;
		}
	}
}
