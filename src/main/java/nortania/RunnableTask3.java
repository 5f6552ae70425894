/*
 * Action wrapping a Runnable that may be null. With null, execute does nothing, so a disabled item
 * can still hold it.
 */
package nortania;

class RunnableTask3 extends Action {
	final Runnable action;
	
	RunnableTask3(String name, Runnable r) {
		super(name);
		this.action = r;
	}
	
	@Override
	protected void execute() {
		if(action == null) return;
		action.run();
	}
}
