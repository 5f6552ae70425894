package nortania;

public final class ActionOption extends OptionBinding
{
	private final DiffViewHandle handle;


	public ActionOption( ViewContext context, DiffViewHandle handle )
	{
		super( context );
		this.handle = handle;
	}


	@Override
	protected void onSettingChanged()
	{
		handle.toggle();
	}
}
