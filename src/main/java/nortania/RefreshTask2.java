/*
 * Delayed refresh for BaseProvider: it saves the panel's trimmed text as the history's current
 * pattern when a history exists, then calls assertTrue(true).
 */
package nortania;

class RefreshTask2 extends DebouncedTask
{
	final BaseProvider owner;

	RefreshTask2(BaseProvider owner, int delayMs, boolean reentrant, DisposeCheck parent)
	{
		super( delayMs, reentrant, parent );
		this.owner = owner;
	}

	@Override
	protected void doRun()
	{
		if( owner.history != null )
		{
			owner.history.setCurrentPattern( owner.model.getTrimmedText() );
		}

		owner.assertTrue( true );
	}
}
