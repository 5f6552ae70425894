/*
 * Exposes an ObservableList model and runs a Consumer or Runnable for an item.
 */
package nortania;

import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

interface TreeModelAccess {
    ObservableList getModel();
    void execute(@Nullable Object item, Consumer action);
    void execute(Object item, Runnable action);
}
