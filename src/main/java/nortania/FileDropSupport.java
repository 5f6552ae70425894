/*
 * Turns an SWT control into a drop target for exactly one dropped file-system path, filtered by
 * whether files, directories or both are allowed. The constructor registers the instance as the
 * listener of a new DropTarget limited to FileTransfer. dragEnter and dragOperationChanged refuse
 * other data types. drop converts the single path and passes it to onFileDropped if isAcceptedDrop
 * allows it. The static helpers attach a TextFileDropTarget that writes the path into a Text
 * widget.
 */
package nortania;

import java.nio.file.Path;

import com.miratra.io.PathUtils;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

public abstract class FileDropSupport extends DropTargetAdapter {

    private final boolean acceptFiles;
    private final boolean acceptDirectories;

    protected abstract void onFileDropped(@NotNull Path file);

    public static void attachFileDrop(Text target) {
        new TextFileDropTarget(target, true, false);
    }

    public static void attachDirectoryDrop(Text target) {
        new TextFileDropTarget(target, false, true);
    }

    public static void attachFileAndDirectoryDrop(Text target) {
        new TextFileDropTarget(target, true, true);
    }

    protected FileDropSupport(Control control, boolean acceptFiles, boolean acceptDirectories) {
        // At least one kind must be accepted, otherwise every drop would be rejected.
        Check.assertTrue(acceptFiles || acceptDirectories);

        this.acceptFiles = acceptFiles;
        this.acceptDirectories = acceptDirectories;

        DropTarget target = new DropTarget(control, DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_LINK | DND.DROP_DEFAULT);
        target.setTransfer(new Transfer[] { FileTransfer.getInstance() });
        target.addDropListener(this);
    }

    @Override
    public void dragEnter(DropTargetEvent e) {
        if (!FileTransfer.getInstance().isSupportedType(e.currentDataType)) {
            // DROP_NONE shows the no-drop cursor for data that is not a file list.
            e.detail = DND.DROP_NONE;
        }
    }

    @Override
    public void dragOperationChanged(DropTargetEvent e) {
        if (!FileTransfer.getInstance().isSupportedType(e.currentDataType)) {
            e.detail = DND.DROP_NONE;
        }
    }

    @Override
    public void drop(DropTargetEvent e) {
        if (!FileTransfer.getInstance().isSupportedType(e.currentDataType)) {
            return;
        }
        String[] files = (String[])e.data;
        // Drops of several files, or of none, are ignored rather than picking one of them.
        if (files == null || files.length != 1) {
            return;
        }

        Path file = PathUtils.toPathOrNull(files[0]);
        if (file == null || !isAcceptedDrop(file)) {
            return;
        }

        onFileDropped(file);
    }

    private boolean isAcceptedDrop(Path file) {
        // Checked against the file system at drop time; a path that is neither a directory nor a
        // regular file is refused.
        if (PathUtils.isDirectory(file)) {
            return acceptDirectories;
        }
        if (PathUtils.isRegularFile(file)) {
            return acceptFiles;
        }
        return false;
    }
}
