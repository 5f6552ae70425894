/*
 * Whenever a setter in the base class changes a setting, rebuilds the compare options from the
 * shared context and hands them to the diff view handle.
 */
package nortania;

public final class ActionOption extends OptionBinding
{
	private final ViewContext context;
	private final DiffViewHandle handle;


	public ActionOption( ViewContext context, DiffViewHandle handle )
	{
		super( context );
		this.context = context;
		this.handle = handle;
	}


	@Override
	protected void onSettingChanged()
	{
		handle.setModel( context.toCompareOptions() );
	}
}
