/*
 * Connects the editor table's list to definition dialogs. The Runnable form of execute edits an
 * existing Tool, and the Consumer form opens the add dialog with a tool that may be null. Both
 * dialogs use the owning page's preferences.
 */
package nortania;

import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

/** Add and edit actions for the editor table. */
class EditorActions3 implements TableDndTarget {
    final EditorsPreferencesPage editors;
    EditorActions3(final EditorsPreferencesPage editors) {
        this.editors = editors;
    }
    @Override
    public ObservableList getModel() {
        return editors.editorTable.getList();
    }

    public void chooseEditor(@Nullable Tool tool, final Consumer consumer) {
        new EditorDefinitionDialog(Messages.addButtonText(), editors.preferences)
                .loadValue(tool, consumer);
    }

    public void editEditor(final Tool obj, final Runnable action) {
        new EditorDefinitionDialog(Messages.editButtonText(), editors.preferences)
                .setValue(obj, action);
    }
    @Override public void execute(final Object cmd, final Runnable arg) { editEditor((Tool)cmd, arg); }
    /**
     * Casting a null command to Tool succeeds in Java, so the add dialog receives null directly.
     */
    @Override public void execute(@Nullable final Object cmd, final Consumer arg) { chooseEditor((Tool)cmd, arg); }
}
