/*
 * Keyboard action that removes the selection from every listed entry except the parent entry.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

class ExcludeDirectoriesAction extends Action {

    final FileListPane owner;

    ExcludeDirectoriesAction(FileListPane pane) {
        super();
        owner = pane;
    }

    @Override
    protected void execute() {
        // Copies the items so that removeIf changes the copy, not the list the table returned.
        List<FileEntry> allItems = new ArrayList<>(owner.table.getRawItems());
        allItems.removeIf(FileEntry::isParent);
        owner.table.setSelectionCollection(false, allItems);
    }
}
