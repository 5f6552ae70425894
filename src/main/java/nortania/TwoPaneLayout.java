/*
 * Stacks a top control above a bottom control with a one-pixel gap and caches their sizes until a
 * pass flushes the cache. When visible, the top control gets the full width and its measured
 * height, and the bottom control fills the rest of the height. The preferred height uses the top's
 * preferred height, taken from the Toolbar itself when the top is one.
 */
package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

class TwoPaneLayout extends Layout
{
	final ManagedWindow owner;
	final Control topControl;
	final Control bottomControl;

	private final int gap = 1;

	/**
	 * A value of -1, or null for bottomSize, means not yet measured. refreshSizes fills these
	 * lazily.
	 */
	private int topHeight = -1;
	private int barHeight = -1;
	private Point bottomSize;

	TwoPaneLayout( final ManagedWindow owner, final Control topControl, final Control bottomControl )
	{
		super();
		this.owner = owner;
		this.topControl = topControl;
		this.bottomControl = bottomControl;
	}

	@Override
	protected Point computeSize( final Composite composite, final int wHint, final int hHint, final boolean flushCache )
	{
		refreshSizes( flushCache );

		// The hints are ignored. A 200x100 bottom plus a visible top of height 24 gives 200x125
		// before trim.
		int height = bottomSize.y;
		if( topControl.isVisible() )
		{
			height += topHeight;
			height += gap;
		}

		final Rectangle area = composite.computeTrim( 0, 0, bottomSize.x, height );
		return new Point( area.width, area.height );
	}

	@Override
	protected void layout( final Composite composite, final boolean flushCache )
	{
		refreshSizes( flushCache );

		final Rectangle clientArea = composite.getClientArea();
		int y = 0;
		// Placement uses barHeight, the measured height, while computeSize uses topHeight, which
		// differs when a Toolbar reports its own preferred height.
		if( topControl.getVisible() )
		{
			SizeUtils.setBounds( 0, 0, clientArea.width, barHeight, topControl );
			y += barHeight + gap;
		}
		// The bottom starts below the bar and the gap, or at 0 when the top is hidden, and takes
		// the remaining height.
		SizeUtils.setBounds( 0, y, clientArea.width, clientArea.height - y, bottomControl );
	}

	private void refreshSizes( boolean refreshCaches )
	{
		if( refreshCaches )
		{
			barHeight = -1;
			topHeight = -1;
			bottomSize = null;
		}

		if( barHeight < 0 )
			barHeight = SizeUtils.getSize( topControl ).y;

		if( topHeight < 0 )
		{
			topHeight = barHeight;
			if( topControl instanceof Toolbar )
				topHeight = ( (Toolbar)topControl ).getPreferredHeight();
		}

		if( bottomSize == null )
			bottomSize = SizeUtils.getSize( bottomControl );
	}
}
