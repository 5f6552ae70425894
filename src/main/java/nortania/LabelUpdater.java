package nortania;

import org.eclipse.swt.widgets.Control;

class LabelUpdater extends DebouncedTask
{
	final StatusLabel owner;
	
	LabelUpdater(StatusLabel owner, int delay, boolean startImmediately, Control widget) {
		this.owner = owner;
		super(delay, startImmediately, widget);
	}

	@Override
	public void doRun() {
		owner.refresh();
	}

}
