/*
 * Reduces an SWT Point to a single int measure.
 */
package nortania;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

interface PointMeasure
{
	public int measure( @NotNull Point point );
}
