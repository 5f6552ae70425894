/*
 * Checkable menu action for ignoring whitespace. Choosing it sets the context setting to the
 * opposite of the current check state and runs the callback. A listener on the context keeps the
 * check mark in sync.
 */
package nortania;

public final class ToggleActionMenuItem extends Action
{
	private final ViewContext viewContext;
	private final Runnable callback;


	public ToggleActionMenuItem( ViewContext context, Runnable callback )
	{
		this.callback = callback;
		viewContext = context;
		setVisible( true );
		setCheckable( true );
		refreshChecked();
		context.addListener( given -> refreshChecked() );
	}


	@Override
	protected void execute()
	{
		viewContext.setIgnoreWhitespace( !isChecked() );
		callback.run();
	}


	private void refreshChecked()
	{
		setChecked( viewContext.isIgnoreWhitespace() );
	}
}
