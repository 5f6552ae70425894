/*
 * Menu action that applies a precomputed block copy when chosen; a null change turns execution
 * into a no-op.
 */
package nortania;

class ApplyChangeMenuItem extends Action
{
	final ApplyChangeRunnable change;
	final DiffBlockMenu owner;


	ApplyChangeMenuItem( DiffBlockMenu owner, String label, ApplyChangeRunnable change )
	{
		super( label );
		this.owner = owner;
		this.change = change;
	}


	@Override
	protected void execute()
	{
		if( change == null )
			return;

		change.run();
	}
}
