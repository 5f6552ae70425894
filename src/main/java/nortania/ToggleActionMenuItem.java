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
		refreshChecked();
		context.addChangeListener( given -> refreshChecked() );
	}


	@Override
	protected void execute()
	{
		viewContext.setToggled( !isChecked() );
		callback.run();
	}


	private void refreshChecked()
	{
		setChecked( viewContext.isToggled() );
	}
}
