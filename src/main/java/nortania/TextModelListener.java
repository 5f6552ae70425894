/*
 * Receives each TextDocument edit's event before it is applied and after.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface TextModelListener {

    public void beforeChange( @NotNull TextEvent event );

    public void afterChange( @NotNull TextEvent event );
}
