/*
 * Handler that runs the given callback when the choice is confirmed.
 */
package nortania;

class RunnableTask extends ChoiceHandler {

	final DeferredUpdate owner;
	final Runnable action;

	RunnableTask(DeferredUpdate owner, Runnable action) {
		this.owner = owner;
		this.action = action;
	}

	@Override
	protected void onConfirm() {
		action.run();
	}

}
