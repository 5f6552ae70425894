package nortania;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Opens a file dropped on one side's text control of a compare session into that side. */
final class PathInputHandler extends DropTargetAdapter {
  private final CompareSession session;
  private final boolean acceptFiles;
  private final boolean acceptDirectories;
  private final boolean left;

  PathInputHandler(@NotNull CompareSession session, @NotNull Control control, boolean acceptFiles,
                   boolean acceptDirectories, boolean left) {
    this.session = session;
    this.acceptFiles = acceptFiles;
    this.acceptDirectories = acceptDirectories;
    this.left = left;
    DropTarget target = new DropTarget(control, DND.DROP_COPY | DND.DROP_DEFAULT | DND.DROP_LINK);
    target.setTransfer(new Transfer[]{FileTransfer.getInstance()});
    target.addDropListener(this);
  }

  @Override
  public void dragEnter(DropTargetEvent event) {
    if (event.detail == DND.DROP_DEFAULT) {
      event.detail = (event.operations & DND.DROP_COPY) != 0 ? DND.DROP_COPY : DND.DROP_NONE;
    }
  }

  @Override
  public void drop(DropTargetEvent event) {
    Path path = acceptedPath(event.data);
    if (path == null) {
      event.detail = DND.DROP_NONE;
      return;
    }
    ConfirmSaveTask open = new ConfirmSaveTask(session, left) {
      @Override
      protected void performAction() {
        OpenFileTask.load(session, left, path);
      }
    };
    if (session.hasChangesOn(left)) {
      open.askToSave();
    } else {
      open.performAction();
    }
  }

  @Nullable
  private Path acceptedPath(@Nullable Object data) {
    if (!(data instanceof String[]) || ((String[]) data).length != 1) {
      return null;
    }
    Path path = Paths.get(((String[]) data)[0]);
    boolean directory = Files.isDirectory(path);
    return directory && acceptDirectories || !directory && acceptFiles ? path : null;
  }
}
