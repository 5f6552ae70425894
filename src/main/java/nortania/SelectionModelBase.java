/*
 * Abstract ContextAction base whose constructor requires a SelectionModel and passes it to super.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public abstract class SelectionModelBase extends ContextAction {
    protected SelectionModelBase(@NotNull SelectionModel model) {
        super(model);
    }
}
