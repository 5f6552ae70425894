/*
 * Deferred action that, when run, tells each listener of its editor that the editor changed. It
 * does nothing while the editor has no listener list.
 */
package nortania;

import java.util.Collection;

class EditorChangeAction extends DeferredAction {
    final EditorBase editor;

    EditorChangeAction(EditorBase editor) {
        this.editor = editor;
    }

    @Override
    protected void onRun() {
        if (this.editor.listeners == null) {
            return;
        }

        for (EditorListener listener: (Collection<EditorListener>)this.editor.listeners) {
            listener.editorChanged(this.editor);
        }
    }
}
