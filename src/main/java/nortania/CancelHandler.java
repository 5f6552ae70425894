/*
 * Dialog choice handler whose confirmation ends the updater process with exit code 21.
 */
package nortania;

class CancelHandler extends ChoiceHandler
{
	final UpdateWindow owner;

	CancelHandler(final UpdateWindow owner)
	{
		this.owner = owner;
	}

	@Override
	protected void onConfirm()
	{
		System.exit(21);
	}
}
