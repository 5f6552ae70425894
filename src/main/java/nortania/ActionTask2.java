/*
 * Adapts a Runnable to a Listener2: onStart simply runs the wrapped action.
 */
package nortania;

class ActionTask2 extends Listener2 {

	final Runnable action;
	final ScopedTextAccess owner;

	ActionTask2(ScopedTextAccess prompt, Runnable action) {
		this.owner = prompt;
		this.action = action;
	}

	@Override
	public void onStart() {
		action.run();
	}
}
