/*
 * Shows at most one child at a time, with the CardLayout tracking which child is current.
 * showControl stores the new card in the layout, hides the previous card, shows the new one,
 * requests a relayout only after the layout has computed a size once, and then notifies the
 * listener. The constructor installs a DefaultCardLayout, so the layout is set before any card is
 * shown.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CardComposite extends Composite
{
	private CardLayout layout;
	private CardListener cardListener;

	public CardComposite( @NotNull final Composite parent )
	{
		super( parent, SWT.NONE );
		setCardLayout( new DefaultCardLayout() );
		ThemeSupport.setSkin( "inherit", this );
	}

	public CardLayout getCardLayout()
	{
		return layout;
	}

	void setCardLayout( CardLayout layout )
	{
		this.layout = layout;
		setLayout( layout );
	}

	@Nullable
	public Control getVisibleControl()
	{
		return layout.getCurrentControl();
	}

	/**
	 * Null hides the current card. Passing the card already shown still stores it in the layout,
	 * but skips the visibility changes, the relayout and the listener call.
	 */
	public void showControl( @Nullable final Control control )
	{
		if( control != null )
			Check.assertTrue( control.getParent() == this );

		final Control previous = getVisibleControl();
		layout.setCurrentControl( control );

		if( previous == control )
			return;

		if( previous != null )
			previous.setVisible( false );

		if( control != null )
			control.setVisible( true );

		// The computed flag is false until the layout's computeSize has run once. Until then no
		// relayout is requested.
		if( layout.computed )
			requestLayout();

		if( cardListener != null )
			cardListener.cardShown( control );
	}

	public void setCardListener( final CardListener cardListener )
	{
		this.cardListener = cardListener;
	}

	@Override
	public Layout getLayout()
	{
		return getCardLayout();
	}
}
