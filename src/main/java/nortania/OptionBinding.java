package nortania;

public abstract class OptionBinding
{
	private final ViewContext viewContext;


	protected OptionBinding( ViewContext viewContext )
	{
		this.viewContext = viewContext;
	}


	protected abstract void onSettingChanged();


	public final OptionValue getOption()
	{
		return viewContext.getOption();
	}


	public final void setOption( OptionValue value )
	{
		viewContext.setOption( value );
		onSettingChanged();
	}


	public final boolean isEnabled()
	{
		return viewContext.isEnabled();
	}


	public final void setEnabled( boolean enabled )
	{
		viewContext.setEnabled( enabled );
		onSettingChanged();
	}


	public final boolean isVisible()
	{
		return viewContext.isVisible();
	}


	public final void setVisible( boolean visible )
	{
		viewContext.setVisible( visible );
		onSettingChanged();
	}


	public final boolean isChecked()
	{
		return viewContext.isChecked();
	}


	public final void setChecked( boolean checked )
	{
		viewContext.setChecked( checked );
		onSettingChanged();
	}
}
