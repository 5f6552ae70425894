package nortania;

class DirectLineMappingMenu extends LineMappingMenu
{
	DirectLineMappingMenu( PropertyTree2 source, PropertyTree2 target, String label )
	{
		super( source, target, label );
	}


	protected MappedChange mapChange( MappedChange change )
	{
		return change.getMapped();
	}


	@Override
	protected Change mapLine( Change line )
	{
		return mapChange( (MappedChange)line );
	}
}
