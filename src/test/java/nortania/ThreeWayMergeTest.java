package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Three-way merge: the files are read and handed to MergeSession2 and MergeSession as FileMergePanel.setFiles
 * does; the states of the left, base and right lines are written "=" equal, "c" changed, "+" added, "-" removed, "!" conflict.
 */
class ThreeWayMergeTest {
  private static Display display;
  private static Shell shell;
  @TempDir
  Path dir;
  private MergeSession2 model;

  @BeforeAll
  static void createDisplay() {
    display = Display.getCurrent() != null ? Display.getCurrent() : SwtThreads.createDisplay("merge-test");
    shell = new Shell(display);
  }

  @AfterAll
  static void disposeShell() {
    shell.dispose();
  }

  private List load(String name, String text) throws Exception {
    if (text == null) {
      return null;
    }
    Path path = dir.resolve(name);
    Files.writeString(path, text);
    return FileContent.load(path, in -> new InputStreamReader(in, StandardCharsets.UTF_8)).getLines();
  }

  private static AbstractMergePanel side(String id) {
    DiffColorScheme colors = (DiffColorScheme) Proxy.newProxyInstance(ThreeWayMergeTest.class.getClassLoader(),
        new Class<?>[] {DiffColorScheme.class}, (proxy, method, args) -> method.getReturnType() == Color.class
            ? display.getSystemColor(SWT.COLOR_GRAY) : method.getReturnType() == boolean.class ? false : null);
    return new AbstractMergePanel(id, shell, new HighlightStyler(colors), new DefaultTextCommands(), new DiffDefaults(), colors) {
    };
  }

  private static String states(TextLinesAdapter lines) {
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < lines.getSize(); i++) {
      DiffStatus kind = (DiffStatus) ((MergeBlock) lines.getItem2(i)).getPane().getKind();
      result.append(kind.isEqual() ? '=' : kind.isChanged() ? 'c' : kind.isAdded() ? '+' : kind.isRemoved() ? '-' : '!');
    }
    return result.toString();
  }

  private String merge(String left, String base, String right) throws Exception {
    return merge(left, base, right, TrimMode.none);
  }

  private String merge(String left, String base, String right, TrimMode trimMode) throws Exception {
    model = new MergeSession2(side("left"), side("right"), side("base"));
    MergeSession session = new MergeSession(model, new NoOpListener(), () -> { }, Runnable::run, () -> false);
    model.update(load("left", left), load("right", right), load("base", base), null, null, null);
    session.start(new Environment2(trimMode, false, false, false, InnerLineComparisonType.ALPHA_NUMERIC,
        new ChangeBlockOptions(false, false)));
    return states(model.getLeftBlocks()) + " | " + states(model.getBaseBlocks()) + " | " + states(model.getRightBlocks());
  }

  @Test
  void oneSidedChangesAreMarkedWithoutConflict() throws Exception {
    // left changes the first line, right the last one; both files end with a line break (empty last line)
    assertEquals("c===== | c===c= | ====c=", merge("A\nb\nc\nd\ne\n", "a\nb\nc\nd\ne\n", "a\nb\nc\nd\nE\n"));
    assertNotNull(model.getLeftBlocks().getItem2(0).getChildren(), "in-line changes of the changed line");
    assertNull(model.getLeftBlocks().getItem2(1).getChildren());
    // last line without line break changed on the right only
    assertEquals("=== | ==c | ==c", merge("a\nb\nc", "a\nb\nc", "a\nb\nC"));
    // left inserts three lines at the top, right changes base line 1: left line 4 is its counterpart, not line 1
    assertEquals("+++==== | =c== | =c==", merge("x\ny\nz\na\nb\nc\n", "a\nb\nc\n", "a\nB\nc\n"));
    assertEquals(model.getBaseBlocks().getItem2(1).getValue(),
        ((MergePane) model.getLeftBlocks().getItem2(4).getValue()).getAncestorPane());
    // left appends a line, right deletes the first one
    assertEquals("===+= | +=== | ===", merge("a\nb\nc\nd\n", "a\nb\nc\n", "b\nc\n"));
  }

  @Test
  void overlappingChangesConflictUnlessBothSidesAgree() throws Exception {
    assertEquals("=!== | =!== | =!==", merge("a\nX\nc\n", "a\nb\nc\n", "a\nY\nc\n"));
    assertEquals("=c== | =c== | =c==", merge("a\nX\nc\n", "a\nb\nc\n", "a\nX\nc\n"));
    // the same and different insertions at one place
    assertEquals("==+== | ==== | ==+==", merge("a\nb\nL\nc\n", "a\nb\nc\n", "a\nb\nL\nc\n"));
    assertEquals("==!== | ==== | ==!==", merge("a\nb\nL\nc\n", "a\nb\nc\n", "a\nb\nR\nc\n"));
    // both delete the same line; one deletes what the other changes
    assertEquals("=== | =+== | ===", merge("a\nc\n", "a\nb\nc\n", "a\nc\n"));
    assertEquals("=== | =!== | =!==", merge("a\nc\n", "a\nb\nc\n", "a\nB\nc\n"));
    // changes of neighbouring lines are one conflicting change
    assertEquals("=!!== | =!!== | =!!==", merge("a\nX\nc\nd\n", "a\nb\nc\nd\n", "a\nb\nY\nd\n"));
    // conflicts at the first and at the last line without line break
    assertEquals("!== | !== | !==", merge("X\nb\n", "a\nb\n", "Y\nb\n"));
    assertEquals("=! | =! | =!", merge("a\nX", "a\nb", "a\nY"));
  }

  @Test
  void emptyIdenticalAndMissingInput() throws Exception {
    assertEquals("==== | ==== | ====", merge("a\nb\nc\n", "a\nb\nc\n", "a\nb\nc\n"));
    assertEquals("= | = | =", merge("", "", ""));
    // empty base: the same text added on both sides, or different texts
    assertEquals("+= | = | +=", merge("a\n", "", "a\n"));
    assertEquals("!= | = | !=", merge("a\n", "", "b\n"));
    // left empties the file, right keeps it; right changes the line left deletes
    assertEquals("= | ++= | ===", merge("", "a\nb\n", "a\nb\n"));
    assertEquals("= | != | !=", merge("", "a\n", "b\n"));
    // a file that cannot be read (FileMergePanel passes null) shows no changes instead of failing
    assertEquals("= | == | ===", merge(null, "a\n", "a\nb\n"));
  }

  @Test
  void whitespaceOptionDecidesWhetherDifferentChangesConflict() throws Exception {
    assertEquals("=!== | =!== | =!==", merge("a\nX  y\nc\n", "a\nb\nc\n", "a\nX y\nc\n", TrimMode.none));
    assertEquals("=c== | =c== | =c==", merge("a\nX  y\nc\n", "a\nb\nc\n", "a\nX y\nc\n", TrimMode.all));
    assertEquals("==== | ==== | ====", merge("a\n b\nc\n", "a\nb\nc\n", "a\nb \nc\n", TrimMode.all));
  }
}
