/*
 * Continues a ConfirmSaveTask by running its action once the save it waited for starts.
 */
package nortania;

class ConfirmSaveCallback extends Listener2
{
	final ConfirmSaveTask task;

	ConfirmSaveCallback(ConfirmSaveTask task)
	{
		this.task = task;
	}

	@Override
	public void onStart()
	{
		this.task.performAction();
	}
}
