/*
 * Adapts a ChildProvider to TreeNodeModel by wrapping each object in a ValueNode, and passes the
 * wrapped value to the provider for child lookup and ordering. Each method that takes a TreeNode
 * casts it to ValueNode, so only nodes made by createNode may be passed in.
 */
package nortania;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class NodeWrapperModel implements TreeNodeModel {

    private final ChildProvider childProvider;
    
    public NodeWrapperModel( @NotNull ChildProvider childProvider ) {
        this.childProvider = childProvider;
    }
    
    @Override
    @NotNull
    public List getChildNodes( @NotNull TreeNode parent ) {
        Object o = ( ( ValueNode )parent ).getValue();
        // A node holding null gets an empty list, and the provider is not asked.
        return ( o != null ) ? childProvider.getChildren( o ) : Collections.emptyList();
    }

    @Override
    @NotNull
    public TreeNode createNode( @NotNull Object o ) {
        return new ValueNode( o );
    }

    @Override
    public boolean updateNode( @NotNull TreeNode node, @NotNull Object value ) {
        ValueNode valueNode = ( ValueNode )node;
        // This is an identity check: an equal but distinct object still replaces the value and
        // returns true, while false tells the caller nothing changed.
        if ( valueNode.getValue() == value ) {
            return false;
        }
        valueNode.setValue( value );
        return true;
    }

    @Override
    public int compareNode( @NotNull TreeNode node, @NotNull Object comparison ) {
        ValueNode valueNode = ( ValueNode )node;
        return childProvider.compare( valueNode.getValue(), comparison );
    }

}
