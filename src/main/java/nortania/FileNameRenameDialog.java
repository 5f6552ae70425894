/*
 * A rename dialog for an entry on a local path file system. It preselects the base name of a file.
 * It rejects a name that is unchanged, contains a separator, or resolves to the same file as the
 * current path.
 */
package nortania;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;

class FileNameRenameDialog extends RenameDialog {
    
    final FileEntry item;
    
    final Path path;
    
    final RenameAction renameAction;
    
    FileNameRenameDialog(RenameAction renameAction, boolean directory, String initialName, TreeView view, DualPanelView engine, FileEntry item2, Path path2) {
        super(directory, initialName, view, engine);
        this.renameAction = renameAction;
        item = item2;
        this.path = path2;
    }
    
    @Override
    protected void applyText(String text, TextInput input) {
        super.applyText(text, input);
        if (!item.isDirectory()) {
            // select the file name without its extension
            int endIndex = text.lastIndexOf('.');
            // The check endIndex > 0 skips names with no dot and names whose only dot is first,
            // such as ".profile". For example, "report.txt" selects characters 0 to 6, which is
            // "report".
            if (endIndex > 0) {
                input.setSelectionRange(0, endIndex);
            }
        }
    }
    
    @Override
    protected boolean isValidPath(String path2) {
        if (!super.isValidPath(path2)) {
            return false;
        }
        if (Objects.equals(path2, item.getName())) {
            return false;
        }
        if (path2.contains(File.separator)) {
            return false;
        }
        // A case-only change, such as "a.txt" to "A.txt", is accepted before the same-file test.
        // On a case-insensitive file system that test could report both names as one file.
        if (path2.equalsIgnoreCase(item.getName())) {
            return true;
        }
        try {
            // A sibling that is the same file as the current path is rejected. If the comparison
            // throws, for example because the sibling does not exist, the name is accepted.
            return !Files.isSameFile(path, path.resolveSibling(path2));
        } catch (IOException e) {
            return true;
        }
    }
}
