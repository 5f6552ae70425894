/*
 * Base for button-bar layouts: a subclass's layoutButtons calls addGroup, addContent and startRow
 * in the order the controls should appear, and finish then closes the row and sets the tab order.
 * The flags hasContent, needsSpacing and hasControls, plus gap, carry state between those calls,
 * so a gap set by startRow or addContent is spent by the next control that addGroup adds.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;

abstract class ButtonLayout {
	final ButtonBarBuilder builder;
	private final DialogMetrics metrics;
	private final List addedControls;
	private final int buttonWidth;
	private final ExtraCells spacer;
	private boolean hasContent;
	private boolean needsSpacing;
	private int gap;
	private boolean hasControls;
	
	protected abstract void layoutButtons(GridCellBuilder d);
	
	protected ButtonLayout(ButtonBarBuilder builder) {
		this.builder= builder;
		this.addedControls= new ArrayList();
		if (Platform2.isMac()) {
			this.buttonWidth= 80;
			this.spacer= null;
		}
		else {
			this.buttonWidth= 80;
			this.spacer= null;
		}
		metrics= DialogMetrics.getInstance();
	}
	
	/** Widens a push button outside a button bar to the standard button width. */
	static void setButtonSize(Button button) {
		// A preferred width above 80 times the DPI factor is kept; the height stays at the
		// default.
		int width= Math.max(SizeUtils.computePreferredSize(button).x, 80 * Metrics.getDpiFactorOf(button));
		SizeUtils.setExplicitSize(button, new Point(width, SWT.DEFAULT));
	}
	
	protected final void startRow() {
		hasContent= true;
		needsSpacing= true;
		// Before any control has been added the gap is 0, so a break at the start adds no empty
		// space.
		gap= hasControls ? metrics.getHorizontalSpacing() : 0;
	}
	
	protected final void addContent(GridCellBuilder d) {
		if (builder.messageControl != null) {
			if (d.getColumnCount() > 0) {
				d.getSpan(metrics.getHorizontalSpacing() * Metrics.getDpiFactorOf(builder.buttonArea));
			}
			d.addAligned(builder.messageControl, GridAlign.CENTER);
			hasContent= true;
			needsSpacing= false;
		}
		else {
			hasContent= true;
			needsSpacing= true;
			// Without a message control the next control is pushed 24 units, times the DPI factor,
			// away, but only if controls came before it.
			gap= hasControls ? 24 : 0;
		}
	}
	
	protected final void addGroup(List list, GridCellBuilder d) {
		if (list == null) {
			return;
		}
		int factor= Metrics.getDpiFactorOf(builder.buttonArea);
		for (Object object : list) {
			Control control= (Control) object;
			addedControls.add(control);
			
			// The first control gets no leading space; after a break the stored gap is skipped
			// once, and otherwise the normal horizontal spacing separates neighbours.
			if (hasContent) {
				if (needsSpacing) {
					d.skipColumns(gap * factor);
					needsSpacing= false;
				}
				else {
					d.getSpan(metrics.getHorizontalSpacing());
				}
			}
			
			// only push buttons get a fixed width and fill their cell
			boolean isButton= (control instanceof Button) && (control.getStyle() & SWT.PUSH) != 0;
			// With a DPI factor of 2 a push button gets width 160; other controls get 0 and are
			// centred.
			int width= isButton ? buttonWidth * factor : 0;
			GridAlign alignment= isButton ? GridAlign.FILL : GridAlign.CENTER;
			d.addControlWithExtras(control, width, spacer, alignment);
			hasControls= true;
			hasContent= true;
		}
	}
	
	protected void finish(GridCellBuilder d) {
		// A break that no control followed still takes one skipped column.
		if (hasContent && needsSpacing) {
			d.skipColumn();
		}
		// The tab order matches the order in which addGroup received the controls, so
		// layoutButtons must run first.
		builder.buttonArea.setTabList((Control[]) addedControls.toArray(new Control[0]));
	}
}
