/*
 * Wraps a CLabel whose text can be set from any thread. setText stores the text under the object
 * lock and requests the LabelUpdater. When that task runs, refresh copies the stored text and
 * image into the widget. setLabelText and setImage check for the SWT thread, and widget writes are
 * skipped after disposal. Tooltips go to a Tooltip helper when one was requested, and otherwise to
 * the widget's own tooltip text.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StatusLabel implements TextAndTooltipSetter
{
	private final CLabel labelWidget;
	private final DebouncedTask label;
	
	// Only accessed while (synchronized (this)).
	private String text;
	private Image image;
	
	@Nullable private Tooltip toolTipHelper;
	
	public static StatusLabel create(String text, boolean withToolTip, @NotNull Composite parent) {
		return new StatusLabel(text, withToolTip, SWT.CENTER, null, parent);
	}
	
	private StatusLabel(@NotNull String text, boolean withToolTip, int style, @Nullable Image image, @NotNull Composite parent) {
		labelWidget = new CLabel(parent, style);
		// Sets the given text and image before sizing so the initial size fits them, then clears
		// the text.
		labelWidget.setText(text);
		labelWidget.setImage(image);
		WidgetFactory2.applyDefaultFont(labelWidget);
		SizeUtils.applyInitialSize(labelWidget);
		labelWidget.setText("");
		
		if (withToolTip) {
			toolTipHelper = new Tooltip(labelWidget);
			// Offsets the tooltip by the label's computed height.
			toolTipHelper.setOffset(SizeUtils.computeSize(labelWidget).y);
		}
		
		// Created with a 100 delay and not started; the first requestRun schedules it.
		label = new LabelUpdater(this, 100, /*startImmediately*/false, labelWidget);
	}

	public Control getControl() {
		return labelWidget;
	}

	@Override
	public void setText(String text) {
		synchronized(this) {
			this.text = text;
		}
		label.requestRun();
	}
	
	public void setLabelText(String text) {
		SwtThreads.checkSwtThread();

		if (labelWidget.isDisposed()) {
			return;
		}
		labelWidget.setText(text);
	}

	@Override
	public void setToolTip(@Nullable final String tooltip) { 
		// Runs synchronously on the control's thread, so callers on any thread can set the
		// tooltip.
		SwtThreads.syncExecOnControl(()-> {
			if (toolTipHelper != null) {
				toolTipHelper.show(tooltip);
			} else {
				labelWidget.setToolTipText(tooltip);
			}
		}, labelWidget);
	}

	public void setImage(Image image) {
		SwtThreads.checkSwtThread();
		synchronized(this) {
			this.image = image;
		}
		if (labelWidget.isDisposed()) {
			return;
		}
		labelWidget.setImage(image);
	}
	
	/**
	 * Must run on the SWT thread, since setLabelText and setImage check for it. The text and image
	 * are read under the lock and applied outside it.
	 */
	final void refresh() {
		if (labelWidget.isDisposed()) {
			return;
		}
		final String text;
		final Image image;
		synchronized(this) {
			text = this.text;
			image = this.image;
		}
		setLabelText(text);
		setImage(image);
	}
	
}
