package nortania;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.swt.widgets.Display;

/** Left and right test trees under one folder, compared the way the directory compare window does it. */
final class DirectoryTrees {
  static final long T = 1_600_000_000_000L;

  private DirectoryTrees() {
  }

  /** The display and state icons the program sets up at start (NortaNiaStarter). */
  static void initUi() {
    if (Display.getCurrent() == null) {
      SwtThreads.createDisplay("directory-test");
    }
    if (FileCompareIcons.getFilesIcon() == null) {
      FileCompareIcons.initIcons();
    }
  }

  /** Writes dir/L/rel and dir/R/rel (null text: absent) with the given modification times. */
  static void pair(Path dir, String rel, String left, long leftTime, String right, long rightTime) throws Exception {
    for (int i = 0; i < 2; i++) {
      Path path = Files.createDirectories(dir.resolve(i == 0 ? "L" : "R")).resolve(rel);
      if ((i == 0 ? left : right) != null) {
        Files.writeString(Files.createDirectories(path.getParent()).resolve(path.getFileName()), i == 0 ? left : right);
        Files.setLastModifiedTime(path, FileTime.fromMillis(i == 0 ? leftTime : rightTime));
      }
    }
  }

  /** UpdateController.syncPaths: a new profile for dir/L and dir/R from the profile manager. */
  static CompareProfile profile(Path dir) {
    return ProfileManager.create(dir, () -> { }, new HashSet<>()).createProfile(dir.resolve("L"), dir.resolve("R"));
  }

  /** ProfileSelectionView.refresh: scans both sides with the profile's filter and state resolver. */
  static FolderNode compare(CompareProfile profile) throws Exception {
    CompareConfiguration config = profile.getSettings().getCompareConfig();
    FolderNode root = FolderNode.create(new DirectoryLocation(profile.getLeft()), new DirectoryLocation(profile.getRight()));
    Method scan = ProfileSelectionView.class.getDeclaredMethod("scan", FolderNode.class, FilterSettings.class, StateResolver.class,
        ProgressReporter.class, CancelToken.class);
    scan.setAccessible(true);
    scan.invoke(null, root, config.getIgnoreSettings(), config.createStateResolver(), ProgressReporter.NONE2, CancelToken.NONE);
    root.refreshTree();
    return root;
  }

  /** The state of every file and folder below folder, by relative path (folders end with '/'). */
  static Map<String, Object> states(FolderNode folder) {
    Map<String, Object> out = new TreeMap<>();
    folder.getFiles().forEach(file -> out.put(file.getRelPath().getRelativePath(), file.getState()));
    for (FolderNode sub : folder.getFolders()) {
      out.put(sub.getRelPath().getRelativePath() + "/", sub.getState());
      out.putAll(states(sub));
    }
    return out;
  }
}
