package nortania;

class RunnableOptionHandler extends Task {	
	final Runnable runnable;
	
	RunnableOptionHandler(Runnable runnable) {
		this.runnable = runnable;
	}
	
	@Override
	protected void onConfirm() {
		runnable.run();
	}
}
