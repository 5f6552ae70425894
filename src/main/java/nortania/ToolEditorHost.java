/*
 * Opens the add and edit tool dialogs for the tools table's list panel. It returns the table's
 * list as the model and sends the two execute overloads to edit (with a Runnable callback) or add
 * (with a Consumer callback).
 */
package nortania;

import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

class ToolEditorHost implements TableDndTarget {

    final ToolsPreferencePage owner;


    ToolEditorHost(ToolsPreferencePage owner) {
        this.owner = owner;
    }


    @Override
    public ObservableList getModel() {
        return owner.table.getList();
    }


    public void addTool(@Nullable ExternalTool addedTool, Consumer callback) {
        // Each request creates a new ToolEditDialog parented on the page's shell provider; the
        // optional preselected tool fills the add form.
        ToolEditDialog dialog = new ToolEditDialog(Messages.addToolTitle(), "Add tool", owner.context);
        dialog.loadValue(addedTool, callback);
    }


    public void editTool(ExternalTool tool, Runnable callback) {
        ToolEditDialog dialog = new ToolEditDialog(Messages.editToolTitle(), "Edit tool", owner.context);
        dialog.setValue(tool, callback);
    }


    @Override
    public void execute(Object value, Runnable callback) {
        editTool((ExternalTool) value, callback);
    }


    @Override
    public void execute(@Nullable Object preselection, Consumer callback) {
        addTool((ExternalTool) preselection, callback);
    }
}
