/*
 * Keeps a dialog's Continue button locked until a deadline. Each run relabels the button with the
 * whole seconds left and re-arms itself through SwtThreads.timerExec every 100 ms. Once the
 * deadline passes it enables the button, and it stops for good when the dialog is disposed.
 */
package nortania;

class CountdownTask implements Runnable {
	final long deadline;
	final DialogAction continueButton;
	final GracePeriodDialog dialog;

	CountdownTask(GracePeriodDialog dialog, long deadline, DialogAction continueButton) {
		this.dialog = dialog;
		this.deadline = deadline;
		this.continueButton = continueButton;
	}

	@Override
	public void run() {
		if (this.dialog.isDisposed()) {
			return;
		}
		long now = System.currentTimeMillis();
		if (now > this.deadline) {
			this.continueButton.setText("Continue");
			this.continueButton.setEnabled(true);
			return;
		}
		// Floors to whole seconds but never shows 0, so 1,900 ms left and 400 ms left both show 1.
		int seconds = Math.max(1, (int) ((this.deadline - now) / 1000L));
		this.continueButton.setText("Continue (" + seconds + ")");
		SwtThreads.timerExec(100, this);
	}
}
