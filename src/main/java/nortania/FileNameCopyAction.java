/*
 * Copies only the file-name part of the search model's single selected path to the clipboard.
 */
package nortania;

import java.nio.file.Path;

import com.miratra.io.PathUtils;

class FileNameCopyAction extends PathCopyAction {
    FileNameCopyAction(SearchModel model) {
        super(model);
    }

    @Override
    protected String formatPath(Path path) {
        return PathUtils.getFileNameString(path);
    }
}
