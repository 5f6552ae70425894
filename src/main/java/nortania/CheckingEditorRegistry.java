package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Registers an editor together with the checker used to check it.
 */
public interface CheckingEditorRegistry {

    void registerCheckingEditor(@NotNull EditorBase editor, @NotNull EditorChecker checker);

}
