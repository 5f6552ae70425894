/*
 * Abstract column titled Name that gets each value's name from a NameSource. It shows that name as
 * the cell text and sorts by comparing names with VersionUtils.compareVersions, applying the
 * direction through applyDirection.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public abstract class NamedObjectColumn extends AbstractCellRenderer {

    private final NameSource nameProvider;

    protected NamedObjectColumn( @NotNull NameSource nameProvider ) {
        super( "Name" );
        setStyle( ColumnStyle.DEFAULT );
        this.nameProvider = nameProvider;
    }
    
    @Override
    public int compare( @NotNull Object v1, @NotNull Object v2, boolean reverse ) {
        return VersionUtils.applyDirection( VersionUtils.compareVersions( getNodeName( v1 ), getNodeName( v2 ) ), reverse );
    }

    @Override
    protected void fillText( @NotNull Object value, @NotNull ProcessingContext context ) {
        context.append( getNodeName( value ) );
    }

    /**
     * Both rendering and sorting go through this method, so overriding it changes the shown text
     * and the order together.
     */
    @NotNull
    protected String getNodeName( @NotNull Object value ) {
        return nameProvider.getName( value );
    }
    
}
