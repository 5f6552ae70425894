/*
 * A Composite that holds highlight, border and background colors set through its setters, and
 * reports itself as "QTabbedBar". The logger and the drag-distance setting are static, so every
 * instance shares them. The color fields start null until their setters are called.
 */
package nortania;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class TabbedBar extends Composite {

	private final static Logger log = Log2.getLogger("qtabbedbar");
	
	@Override
	public String toString() {
		return "QTabbedBar";
	}

	/**
	 * One setting instance serves all bars.
	 */
	private static final RangedIntSetting dragDistanceOption = new TabbarDragDistanceOption();

	private Color highlightColor;
	private Color borderColor;
	private Color backgroundColor;

	public TabbedBar(@NotNull Composite parent, int style) {
		super(parent, style);
	}

	public void setBorderColor(@NotNull Color color) {
		borderColor = color;
	}

	public void setBackgroundColor(@NotNull Color color) {
		backgroundColor = color;
	}
	
	public void setHighlightColor(@NotNull Color color) {
		highlightColor = color;
	}

}
