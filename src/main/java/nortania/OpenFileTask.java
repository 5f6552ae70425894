package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** File > Open: lets the user choose the file for one side of a compare session, starting in the folder of that side's file. */
final class OpenFileTask extends ConfirmSaveTask {
  private final boolean left;
  @Nullable
  private final Path path;

  OpenFileTask(@NotNull CompareSession session, boolean left, @Nullable Path path) {
    super(session, left);
    this.left = left;
    this.path = path;
  }

  /** Shows the file chooser; opens the chosen file into the side. */
  @Override
  protected void performAction() {
    FileChooser.forOpen(null, null, "Open " + (left ? "Left" : "Right") + " File")
        .show(path, session.getShell(), file -> load(session, left, file));
  }

  /** Loads the file into the side, keeping the other side. */
  static void load(@NotNull CompareSession session, boolean left, @NotNull Path path) {
    ProfileFile leftFile = left ? new ProfileFile(path, session.getLeftPathHolder()) : session.getLeftPathHolder();
    ProfileFile rightFile = left ? session.getRightPathHolder() : new ProfileFile(path, session.getRightPathHolder());
    session.actionHistory.submit(new LoadFilesTask(session, leftFile, rightFile));
  }
}
