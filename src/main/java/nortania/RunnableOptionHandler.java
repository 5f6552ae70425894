/*
 * Adapts a Runnable to a ChoiceHandler, running it on confirmation.
 */
package nortania;

class RunnableOptionHandler extends ChoiceHandler {	
	final Runnable runnable;
	
	RunnableOptionHandler(Runnable runnable) {
		this.runnable = runnable;
	}
	
	@Override
	protected void onConfirm() {
		runnable.run();
	}
}
