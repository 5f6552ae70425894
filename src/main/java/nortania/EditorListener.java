/*
 * Notified with the editor whenever that editor reports a change.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface EditorListener {
    void editorChanged(@NotNull EditorBase editor);
}
