package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Opens a file into one side of a compare session, first offering to save that side's changes. */
final class OpenFileTask extends Listener2 {
  private final CompareSession session;
  private final boolean left;
  @Nullable
  private final Path path;

  OpenFileTask(@NotNull CompareSession session, boolean left, @Nullable Path path) {
    this.session = session;
    this.left = left;
    this.path = path;
  }

  /** Asks whether to save the side's changes; opens the file after saving or discarding them. */
  public void askToSave() {
    new TwoButtonDialog(null, "Save", "Do you want to save changes?",
                        "When selecting Discard all changes will be lost.", "Save", "Discard",
                        true, true, session.getShell())
        .open(new DualChoiceHandler() {
          @Override
          protected void onPrimaryChoice() {
            session.saveSide(left, true, OpenFileTask.this);
          }

          @Override
          protected void onSecondaryChoice() {
            performAction();
          }
        });
  }

  /** Loads the file into the side, keeping the other side. */
  public void performAction() {
    ProfileFile leftFile = left ? new ProfileFile(path, session.getLeftPathHolder()) : session.getLeftPathHolder();
    ProfileFile rightFile = left ? session.getRightPathHolder() : new ProfileFile(path, session.getRightPathHolder());
    session.actionHistory.submit(new LoadFilesTask(session, leftFile, rightFile));
  }

  @Override
  public void onStart() {
    performAction();
  }
}
