/*
 * Menu action that runs a prepared Runnable when chosen, and does nothing if no Runnable was
 * supplied.
 */
package nortania;

class ApplyActionMenuItem extends Action
{
	final Runnable action;
	final LineMappingMenu owner;


	ApplyActionMenuItem( LineMappingMenu owner, String label, Runnable action )
	{
		super( label );
		this.owner = owner;
		this.action = action;
	}


	@Override
	protected void execute()
	{
		if( action == null )
			return;

		action.run();
	}
}
