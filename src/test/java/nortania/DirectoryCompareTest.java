package nortania;

import static nortania.DirectoryTrees.T;
import static nortania.DirectoryTrees.compare;
import static nortania.DirectoryTrees.pair;
import static nortania.DirectoryTrees.states;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Directory compare: each pair's state in both trees, as ProfileSelectionView scans them. */
class DirectoryCompareTest {
  @TempDir
  Path dir;

  @BeforeAll
  static void initUi() {
    DirectoryTrees.initUi();
  }

  private static String picked(CompareProfile profile, String... names) throws Exception {
    Map<String, Object> states = states(compare(profile));
    StringBuilder out = new StringBuilder();
    for (String name : names) {
      out.append(name).append('=').append(states.get(name)).append(' ');
    }
    return out.toString().trim();
  }

  @Test
  void statesFollowTheTreesSizeContentTimeStampsAndFilter() throws Exception {
    pair(dir, "same.txt", "abc", T, "abc", T + 60_000);
    pair(dir, "near.txt", "abc", T, "abc", T + 1_500);
    pair(dir, "sameSize.txt", "hello", T, "world", T);
    pair(dir, "longer.txt", "a", T, "ab", T);
    pair(dir, "onlyLeft.txt", "x", T, null, 0);
    pair(dir, "skip.bak", "x", T, null, 0);
    pair(dir, "sub/deep/onlyRight.txt", null, 0, "y", T);
    pair(dir, "both/inner.txt", "z", T, "z", T);
    CompareProfile profile = DirectoryTrees.profile(dir);
    CompareConfiguration config = profile.getSettings().getCompareConfig();
    config.getIgnoreSettings().getFileExcludes().setText("*.bak");
    FolderNode root = compare(profile);
    assertEquals("{both/=equal, both/inner.txt=Unchanged, longer.txt=Modified, near.txt=Unchanged, onlyLeft.txt=Only Left, "
        + "same.txt=Unchanged, sameSize.txt=Modified, sub/=onlyRight, sub/deep/=onlyRight, sub/deep/onlyRight.txt=Only Right}",
        states(root).toString());
    assertEquals(DiffState.MODIFIED, root.getState());

    config.setCompareTimestamps(true);
    assertEquals("near.txt=Unchanged same.txt=Modified sameSize.txt=Modified", picked(profile, "near.txt", "same.txt", "sameSize.txt"));
    config.setTimestampTolerance(100_000);
    config.setCompareContent(false);
    assertEquals("same.txt=Unchanged sameSize.txt=Unchanged longer.txt=Modified", picked(profile, "same.txt", "sameSize.txt", "longer.txt"));
  }
}
