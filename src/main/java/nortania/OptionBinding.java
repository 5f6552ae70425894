/*
 * Exposes four compare settings of a view context through generic option accessors. Each setter
 * writes the context and then calls onSettingChanged, so subclasses can react to the new state.
 */
package nortania;

public abstract class OptionBinding
{
	private final ViewContext viewContext;


	protected OptionBinding( ViewContext viewContext )
	{
		this.viewContext = viewContext;
	}


	/**
	 * Runs after the context already holds the new value; the getters never trigger it.
	 */
	protected abstract void onSettingChanged();


	public final InnerLineComparisonType getOption()
	{
		return viewContext.getInnerLineComparisonType();
	}


	public final void setOption( InnerLineComparisonType value )
	{
		viewContext.setInnerLineComparisonType( value );
		onSettingChanged();
	}


	public final boolean isEnabled()
	{
		return viewContext.isSplitLeadingAndTrailing();
	}


	public final void setEnabled( boolean enabled )
	{
		viewContext.setSplitLeadingAndTrailing( enabled );
		onSettingChanged();
	}


	public final boolean isVisible()
	{
		return viewContext.isCoalesceNearbyChangeBlocks();
	}


	public final void setVisible( boolean visible )
	{
		viewContext.setCoalesceNearbyChangeBlocks( visible );
		onSettingChanged();
	}


	public final boolean isChecked()
	{
		return viewContext.isTrimInnerLineChanges();
	}


	public final void setChecked( boolean checked )
	{
		viewContext.setTrimInnerLineChanges( checked );
		onSettingChanged();
	}
}
