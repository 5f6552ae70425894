/*
 * Fills the given context with tooltip text for a point relative to the control. Tooltip passes a
 * fresh StyledTextBuilder, and leaving it empty suppresses the popup.
 */
package nortania;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

public interface TooltipProvider
{
  void showToolTip(@NotNull Point aPoint, @NotNull ProcessingContext aContext);
}
