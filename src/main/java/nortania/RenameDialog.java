/*
 * Base of the rename dialogs. It picks the header, prompt and field label by whether a directory
 * or a file is renamed, and places the dialog over the view's owner using the engine's settings.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class RenameDialog extends PathEditorField {
    
    protected RenameDialog(boolean directory, @Nullable String initialName, TreeView view, @NotNull DualPanelView engine) {
        super(
                "Rename",
                directory ? "Rename directory" : "Rename file",
                directory ? "Enter the new name for the directory." : "Enter the new name for the file.",
                directory ? "Directory Name" : "File Name",
                initialName, "Rename", engine.getShellProvider()
        );
        initPlacement("rename", engine.getSettings());
        setParentControl(view.getOwner());
    }
}
