/*
 * Checks directory synchronization end to end: pair writes a left and a right tree under the
 * temporary folder, compare scans them into a FolderNode tree, and synchronize plans the differing
 * files and presses the confirmation dialog's default button. A profile with no checkpoint is
 * planned by the newer side; one with a checkpoint is planned by SyncPlanner against that date.
 * Submitted tasks run inline on the test thread, so the files can be read as soon as synchronize
 * returns. initUi has to run before any scan, because it sets up the display and the icons.
 */
package nortania;

import static nortania.DirectoryTrees.T;
import static nortania.DirectoryTrees.compare;
import static nortania.DirectoryTrees.pair;
import static nortania.DirectoryTrees.states;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Directory synchronize (issue 10): File > Synchronize (SyncEditorPane), confirmed, through SyncExecutor. */
class DirectorySyncTest {
  /**
   * An instance field, so JUnit gives each test its own empty folder.
   */
  @TempDir
  Path dir;

  @BeforeAll
  static void initUi() {
    // initUi only creates a display or icons when none exist, so the display already current on
    // this thread is reused.
    DirectoryTrees.initUi();
  }

  /** ProfileSelectionView.sync's plan and SynchronizeOperation, then "Synchronize" is pressed in the confirmation dialog. */
  private static void synchronize(CompareProfile profile, FolderNode root) {
    // The second list passed to collectFiles is thrown away; only the files are planned.
    List<FileNode> files = new ArrayList<>();
    SyncPlan.collectFiles(root, files, new ArrayList<>());
    // Files that are already equal are dropped, so they never reach the plan and are never
    // rewritten.
    files.removeIf(file -> file.getState() == FileState.UNCHANGED);
    // A new profile has no checkpoint, so the first test plans by the newer side and the second,
    // which sets one, goes through planChanges.
    Date date = profile.getSynchronizeConfig().getCheckpoint();
    // The runner calls each task at once with no progress or cancel and fails the test if the task
    // throws or returns anything but null.
    TaskSubmitter runner = task -> assertEquals(null, assertDoesNotThrow(() -> task.run(ProgressReporter.NONE2, CancelToken.NONE)));
    SynchronizeOperation.startSynchronize(date != null ? SyncPlanner.planChanges(files, date) : ProfileSelectionView.planByNewerSide(files),
        new PathLockManager(), new SyncNotifier(), runner, false, profile.getSynchronizeConfig(), SwtThreads.getUiHelper().getDefaultProvider());
    // The '&' mnemonic markers are stripped so the label compares equal to the plain word; firing
    // Selection on the default button acts like clicking it.
    for (Shell shell : Display.getCurrent().getShells()) {
      if (shell.getDefaultButton() != null && shell.getDefaultButton().getText().replace("&", "").equals("Synchronize")) {
        shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
        return;
      }
    }
    throw new AssertionError("no confirmation dialog");
  }

  /**
   * Each file's text is followed by '|', so reading files holding "x" and "y" gives "x|y|".
   */
  private String read(String... paths) throws Exception {
    StringBuilder texts = new StringBuilder();
    for (String path : paths) {
      texts.append(Files.readString(dir.resolve(path))).append('|');
    }
    return texts.toString();
  }

  @Test
  void synchronizeCopiesTheNewerSideAndStoresTheCheckpoint() throws Exception {
    pair(dir, "same.txt", "abc", T, "abc", T);
    pair(dir, "leftNewer.txt", "hello", T + 10_000, "world", T);
    pair(dir, "rightNewer.txt", "old", T, "newer", T + 10_000);
    pair(dir, "onlyLeft.txt", "x", T, null, 0);
    pair(dir, "sub/deep/onlyRight.txt", null, 0, "y", T);
    CompareProfile profile = DirectoryTrees.profile(dir);
    FolderNode root = compare(profile);
    synchronize(profile, root);
    assertEquals("hello|newer|x|y|", read("R/leftNewer.txt", "L/rightNewer.txt", "R/onlyLeft.txt", "L/sub/deep/onlyRight.txt"));
    // The right same.txt still has time T, which shows the unchanged file was not copied over.
    assertEquals(T, Files.getLastModifiedTime(dir.resolve("R/same.txt")).toMillis());
    assertNotNull(profile.getSynchronizeConfig().getCheckpoint());
    String equal = "{leftNewer.txt=Unchanged, onlyLeft.txt=Unchanged, rightNewer.txt=Unchanged, same.txt=Unchanged, "
        + "sub/=equal, sub/deep/=equal, sub/deep/onlyRight.txt=Unchanged}";
    assertEquals(equal, states(root).toString());
    // Comparing the old root (refreshed in place) and a fresh scan of the disk both give all
    // Unchanged, with the folders equal.
    assertEquals(equal, states(compare(profile)).toString());
  }

  @Test
  void checkpointDecidesDeletionsAndLeavesConflicts() throws Exception {
    // The checkpoint is 100 seconds after T, so the T files are older than it and the +5000 and
    // +6000 files are newer.
    long checkpoint = T + 100_000;
    pair(dir, "deletedOnRight.txt", "gone", T, null, 0);
    pair(dir, "addedOnRight.txt", null, 0, "new", checkpoint + 5_000);
    pair(dir, "both.txt", "left edit", checkpoint + 5_000, "right edit", checkpoint + 6_000);
    pair(dir, "leftEdit.txt", "edited", checkpoint + 5_000, "old", T);
    CompareProfile profile = DirectoryTrees.profile(dir);
    profile.getSynchronizeConfig().setCheckpoint(new Date(checkpoint));
    synchronize(profile, compare(profile));
    // Left's copy was last changed before the checkpoint and right has none, so the right-hand
    // deletion is carried over to the left.
    assertFalse(Files.exists(dir.resolve("L/deletedOnRight.txt")));
    // Both sides of both.txt changed after the checkpoint, so the conflict is left alone and each
    // side keeps its own text.
    assertEquals("new|edited|left edit|right edit|", read("L/addedOnRight.txt", "R/leftEdit.txt", "L/both.txt", "R/both.txt"));
  }
}
