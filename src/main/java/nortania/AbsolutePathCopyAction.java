/*
 * Copies the search model's single selected path to the clipboard as its absolute path string.
 */
package nortania;

import java.nio.file.Path;

import com.miratra.io.PathUtils;

class AbsolutePathCopyAction extends PathCopyAction {
    AbsolutePathCopyAction(SearchModel model) {
        super(model);
    }

    @Override
    protected String formatPath(Path path) {
        return PathUtils.getAbsolutePathString(path);
    }
}
