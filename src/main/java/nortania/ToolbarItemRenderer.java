/*
 * Optional interface an Action may implement to draw an overlay over its toolbar icon and to hide
 * its button.
 */
package nortania;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.Nullable;

public interface ToolbarItemRenderer {
	void drawOverlay(int x, int y, int boundsWidth, int boundsHeight,
			int toolboxX, int boundsWidth2, GC gc, Display display);

	@Nullable
	String getTooltip();

	default boolean isVisible() {
		return true;
	}
}
