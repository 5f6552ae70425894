/*
 * Base for one-side actions that first offer to save that side's edits. askToSave opens a Save or
 * Discard dialog with this object as handler. Discard runs performAction directly; Save saves the
 * side if it has edits and then runs performAction through ConfirmSaveCallback.
 */
package nortania;

abstract class ConfirmSaveTask extends DualChoiceHandler
{
	final CompareSession session;
	private final boolean isLeft;

	protected ConfirmSaveTask(CompareSession session, boolean isLeft)
	{
		this.session = session;
		this.isLeft = isLeft;
	}

	protected void askToSave()
	{
		TwoButtonDialog dialog = new TwoButtonDialog(
				null,
				"Open",
				"Do you want to save " + (isLeft
						? "left"
						: "right") + " changes?",
				"Press " + Messages.cancelKeyName() + " to abort.",
				"Save",
				"Discard",
				true, true,
				session.shell);
		dialog.open(this);
	}

	@Override
	protected void onSecondaryChoice()
	{
		performAction();
	}

	protected abstract void performAction();

	@Override
	protected void onPrimaryChoice()
	{
		session.saveSide(this.isLeft, true, new ConfirmSaveCallback(this));
	}
}
