/*
 * Timer task that calls fire on its owning DelayedAction whenever the timer runs it.
 */
package nortania;

import java.util.TimerTask;

class DelayedActionTask extends TimerTask {
	final DelayedAction owner;

	DelayedActionTask(DelayedAction owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.fire();
	}
}
