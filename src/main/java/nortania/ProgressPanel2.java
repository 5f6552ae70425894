/*
 * Shows task progress as a label plus a progress panel, both built in createControl. setText and
 * setProgress write to those widgets, so createControl must run before either is called, since the
 * fields are null until then.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class ProgressPanel2 implements ProgressReporter {
	/**
	 * Fixed priority key passed with every text update to the label.
	 */
	private static final Comparable priority = new IntKey(1);

    private ValueSetter label;
    private RangeSetter progressBar;

	@Override
	public void setText(String text) {
		label.setValue(priority, text, false);
	}

	@Override
	public void setProgress(long phaseIndex, long phaseCount) {
		progressBar.setRange(phaseIndex, phaseCount);
	}

	public Control createControl(Composite parent) {
		WidgetFactory2 builder = new WidgetFactory2(parent);
		label = builder.addLabel(StatusLabels.readyLabel());
		progressBar = builder.addPanel();
		return builder.getContainer();
	}
	
}
