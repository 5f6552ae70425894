package nortania;

import static nortania.DirectoryTrees.T;
import static nortania.DirectoryTrees.compare;
import static nortania.DirectoryTrees.pair;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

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

/** Directory synchronize: the plan of a synchronize checkpoint (SyncPlanner), confirmed, through SyncExecutor. */
class DirectorySyncTest {
  @TempDir
  Path dir;

  @BeforeAll
  static void initUi() {
    DirectoryTrees.initUi();
  }

  /** SyncPlanner's plan for the profile's checkpoint and SynchronizeOperation, then "Synchronize" is pressed in the confirmation dialog. */
  private static void synchronize(CompareProfile profile, FolderNode root) {
    List<FileNode> files = new ArrayList<>();
    SyncPlan.collectFiles(root, files, new ArrayList<>());
    files.removeIf(file -> file.getState() == FileState.UNCHANGED);
    TaskSubmitter runner = task -> assertEquals(null, assertDoesNotThrow(() -> task.run(ProgressReporter.NONE2, CancelToken.NONE)));
    SynchronizeOperation.startSynchronize(SyncPlanner.planChanges(files, profile.getSynchronizeConfig().getCheckpoint()),
        new PathLockManager(), new SyncNotifier(), runner, false, profile.getSynchronizeConfig(), SwtThreads.getUiHelper().getDefaultProvider());
    for (Shell shell : Display.getCurrent().getShells()) {
      if (shell.getDefaultButton() != null && shell.getDefaultButton().getText().replace("&", "").equals("Synchronize")) {
        shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
        return;
      }
    }
    throw new AssertionError("no confirmation dialog");
  }

  private String read(String... paths) throws Exception {
    StringBuilder texts = new StringBuilder();
    for (String path : paths) {
      texts.append(Files.readString(dir.resolve(path))).append('|');
    }
    return texts.toString();
  }

  @Test
  void checkpointDecidesDeletionsAndLeavesConflicts() throws Exception {
    long checkpoint = T + 100_000;
    pair(dir, "deletedOnRight.txt", "gone", T, null, 0);
    pair(dir, "addedOnRight.txt", null, 0, "new", checkpoint + 5_000);
    pair(dir, "both.txt", "left edit", checkpoint + 5_000, "right edit", checkpoint + 6_000);
    pair(dir, "leftEdit.txt", "edited", checkpoint + 5_000, "old", T);
    CompareProfile profile = DirectoryTrees.profile(dir);
    profile.getSynchronizeConfig().setCheckpoint(new Date(checkpoint));
    synchronize(profile, compare(profile));
    assertFalse(Files.exists(dir.resolve("L/deletedOnRight.txt")));
    assertEquals("new|edited|left edit|right edit|", read("L/addedOnRight.txt", "R/leftEdit.txt", "L/both.txt", "R/both.txt"));
  }
}
