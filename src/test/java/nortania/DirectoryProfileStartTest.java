package nortania;

import static nortania.DirectoryTrees.T;
import static nortania.DirectoryTrees.pair;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.miratra.nortania.UpdateController;

/**
 * Directory compare profiles across starts: with a profile in profiles.yml the program starts, and the
 * profile, opened as Open Profile opens it, synchronizes from the checkpoint stored with it; the checkpoint of a profile
 * added in a run is stored for the next start.
 */
class DirectoryProfileStartTest {
  @TempDir
  Path dir;

  @Test
  void aStoredProfileStartsAndSynchronizesFromItsCheckpoint() throws Exception {
    pair(dir, "a.txt", "a", T, "a", T);
    pair(dir, "b.txt", "b", T + 86_400_000L, null, 0); // changed after the checkpoint, long before today
    Files.writeString(Files.createDirectories(dir.resolve("config")).resolve("profiles.yml"), "profiles:\n- {id: p1, name: L vs. R, left: "
        + dir.resolve("L") + ", right: " + dir.resolve("R") + "}\nprofileSettings:\n  p1:\n    synchronize: {checkPoint: " + T + "}\n");
    UpdateController controller = BehindLicenceCheck.start(dir);
    controller.dispatch(controller.getContext().getFolderSync().getProfiles().get(0)); // Open Profile's Start
    Display display = Display.getCurrent();
    Shell window = DirectoryCompareWindowTest.find(display, "L vs. R");
    Tree tree = DirectoryCompareWindowTest.tree(window);
    BehindLicenceCheck.waitFor(() -> tree.getItemCount() > 0);
    BehindLicenceCheck.select(window, "File", "Synchronize");
    assertEquals("2020", DirectoryCompareWindowTest.combo(DirectoryCompareWindowTest.find(display, "Synchronize"), "1990").getText(),
        "the year of the stored checkpoint");
    SyncItem row = (SyncItem) DirectoryCompareWindowTest.table(DirectoryCompareWindowTest.find(display, "Synchronize")).getItem(0).getData();
    assertEquals("b.txt Add", row.getItem().getName() + " " + row.getReason().getLabel(), "planned from the checkpoint");
    for (Shell shell : display.getShells()) {
      shell.dispose();
    }
  }

  @Test
  void theCheckpointOfAnAddedProfileIsStored() {
    ProfileManager profiles = ProfileManager.create(dir, () -> { }, new HashSet<>());
    CompareProfile profile = profiles.createProfile(dir.resolve("L"), dir.resolve("R")); // a directory compare
    profiles.replaceProfiles(List.of(profile)); // Add Profile
    profile.getSynchronizeConfig().setCheckpoint(new Date(T)); // Synchronize, storing the checkpoint
    profiles.flush(true);
    assertEquals(new Date(T), ProfileManager.create(dir, () -> { }, new HashSet<>()).getProfiles().get(0).getSynchronizeConfig().getCheckpoint());
  }
}
