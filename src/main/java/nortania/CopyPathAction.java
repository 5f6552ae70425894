/*
 * Copies the dialog's path to the clipboard as an absolute path string, not the aliased text the
 * dialog shows.
 */
package nortania;

import com.miratra.io.PathUtils;

class CopyPathAction extends Action {
    final CopyPathDialog owner;

    CopyPathAction(CopyPathDialog owner, String text) {
        super(text);
        this.owner = owner;
    }

    @Override
    protected void execute() {
        final String pathString = PathUtils.getAbsolutePathString(owner.path);
        SwtThreads.copyToClipboard(pathString);
    }
}
