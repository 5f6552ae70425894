/*
 * Line-mapping menu that maps each source node to its counterpart, casting display nodes to line
 * nodes first.
 */
package nortania;

class DirectLineMappingMenu extends LineMappingMenu
{
	DirectLineMappingMenu( DiffArea source, DiffArea target, String label )
	{
		super( source, target, label );
	}


	protected LineNode mapChange( LineNode change )
	{
		return change.getCounterpart();
	}


	@Override
	protected DisplayNode mapLine( DisplayNode line )
	{
		return mapChange( (LineNode)line );
	}
}
