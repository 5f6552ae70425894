/*
 * Base layout for card composites. Subclasses track the current control and size and place it.
 * computeSize is final, so it always sets the computed flag before it delegates to
 * computeCardSize.
 */
package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.Nullable;

abstract class CardLayout extends Layout
{
	@Nullable
	public abstract Control getCurrentControl();
	public abstract void setCurrentControl( @Nullable Control control );

	protected abstract Point computeCardSize( Composite composite, int wHint, int hHint, boolean flushCache );
	@Override
	public abstract void layout( Composite composite, boolean flushCache );

	/**
	 * Set by computeSize and read by CardComposite.showControl to decide whether to request a
	 * layout. Nothing here resets it.
	 */
	boolean computed;

	@Override
	public final Point computeSize( Composite composite, int wHint, int hHint, boolean flushCache )
	{
		computed = true;
		return computeCardSize( composite, wHint, hHint, flushCache );
	}
}
