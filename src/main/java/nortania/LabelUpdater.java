/*
 * Task whose run step calls refresh on the owning StatusLabel; StatusLabel schedules it through
 * requestRun.
 */
package nortania;

import org.eclipse.swt.widgets.Control;

class LabelUpdater extends DebouncedTask
{
	final StatusLabel owner;
	
	LabelUpdater(StatusLabel owner, int delay, boolean startImmediately, Control widget) {
		super(delay, startImmediately, widget);
		this.owner = owner;
	}

	@Override
	public void doRun() {
		owner.refresh();
	}

}
