package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.miratra.nortania.UpdateController;

/**
 * Three-way merge window (`nortania left right merge`), begun behind the licence check: the conflict is
 * marked on all three panes, Take Left/Take Right of the Edit menu copy the change at the caret of that side into the
 * merged file, and File > Save writes it to the merge file (Auto-Merge, Previous/Next Change; a merge file yet
 * to be made). With View > Ignore Line Separators off, a Take takes the lines' separators too.
 */
class FileMergeWindowTest {
  @TempDir
  static Path dir;
  private static UpdateController controller;

  @BeforeAll
  static void start() throws Exception {
    controller = BehindLicenceCheck.start(dir);
  }

  @Test
  void conflictIsMarkedAndTheTakenSidesAreSavedToTheMergeFile() throws Exception {
    Path left = Files.writeString(dir.resolve("left.txt"), "a\nB-left\nc\n");
    Path right = Files.writeString(dir.resolve("right.txt"), "a\nB-right\nc\nd\n");
    Path merge = Files.writeString(dir.resolve("base.txt"), "a\nb\nc\n");
    Display display = Display.getCurrent();
    Shell shell = open(controller, left, right, merge);
    try {
      List<StyledText> panes = new ArrayList<>();
      collect(shell, panes);
      StyledText leftPane = panes.get(0);
      StyledText basePane = panes.get(1);
      StyledText rightPane = panes.get(2);
      BehindLicenceCheck.waitFor(() -> basePane.getLineBackground(1) != null);
      ColorScheme3 colors = controller.getNotifier().createView(display);
      RGB conflict = colors.getHighlightColor(false).getRGB();
      assertEquals(conflict, background(leftPane, 1));
      assertEquals(conflict, background(basePane, 1));
      assertEquals(conflict, background(rightPane, 1));
      assertNull(background(basePane, 0));
      assertEquals(colors.addedColor(false).getRGB(), background(rightPane, 3), "right's own insertion");

      // take left at the conflict, save
      leftPane.setCaretOffset(leftPane.getOffsetAtLine(1));
      select(shell, "Take Left");
      RGB changed = colors.changedColor(false).getRGB();
      BehindLicenceCheck.waitFor(() -> changed.equals(background(rightPane, 1)));
      assertEquals(changed, background(rightPane, 1), "right's change is no conflict now");
      assertEquals("B-left", basePane.getLine(1));
      assertNull(background(leftPane, 1), "left now agrees with the merged file");
      select(shell, "Save");
      assertEquals("a\nB-left\nc\n", Files.readString(merge));

      // take right's insertion, which has no lines in the merged file: it goes after the line before it
      rightPane.setCaretOffset(rightPane.getOffsetAtLine(3));
      select(shell, "Take Right");
      BehindLicenceCheck.waitFor(() -> basePane.getLineCount() == 5 && background(rightPane, 3) == null);
      select(shell, "Save");
      assertEquals("a\nB-left\nc\nd\n", Files.readString(merge));
    } finally {
      shell.dispose();
    }
  }

  @Test
  void autoMergeTakesTheChangesThatAreNoConflictNextGoesToTheNextChangeAndClosingAsksToSave() throws Exception {
    Path merge = Files.writeString(dir.resolve("base.txt"), "a\nb\nc\nd\ne\n");
    Shell shell = open(controller, Files.writeString(dir.resolve("left.txt"), "a\nB-left\nc\nD-left\ne\n"),
        Files.writeString(dir.resolve("right.txt"), "a\nB-right\nc\nd\ne\nf\n"), merge);
    StyledText basePane = collect(shell, new ArrayList<>()).get(1);
    BehindLicenceCheck.waitFor(() -> basePane.getLineBackground(1) != null);
    basePane.setFocus();
    basePane.setCaretOffset(0);
    BehindLicenceCheck.select(shell, "Go To", "Next");
    assertEquals(1, basePane.getLineAtOffset(basePane.getCaretOffset()), "the conflict");
    BehindLicenceCheck.select(shell, "Go To", "Next");
    assertEquals(3, basePane.getLineAtOffset(basePane.getCaretOffset()), "left's change");
    BehindLicenceCheck.select(shell, "Go To", "Previous");
    assertEquals(1, basePane.getLineAtOffset(basePane.getCaretOffset()));

    BehindLicenceCheck.select(shell, "File", "Auto-Merge Changes");
    assertEquals("a\nb\nc\nD-left\ne\nf\n", basePane.getText(), "both one-sided changes, not the conflict");

    BehindLicenceCheck.select(shell, "File", "Close");
    BehindLicenceCheck.waitFor(() -> Display.getCurrent().getShells().length > 1);
    assertEquals("Save", Display.getCurrent().getShells()[1].getText(), "closing with unsaved changes asks");
    assertFalse(shell.isDisposed());
    for (Shell each : Display.getCurrent().getShells()) {
      each.dispose();
    }
  }

  @Test
  void aSecondAutoMergeTakesNothingBack() throws Exception {
    Path merge = Files.writeString(dir.resolve("base.txt"), "a\nb\nc\nd\ne\nf\ng\n");
    Shell shell = open(controller, Files.writeString(dir.resolve("left.txt"), "a\nB-left\nc\nd\ne\nf\ng\n"),
        Files.writeString(dir.resolve("right.txt"), "a\nb\nc\nD-right\ne\ng\n"), merge);
    List<StyledText> panes = collect(shell, new ArrayList<>());
    BehindLicenceCheck.waitFor(() -> panes.get(1).getLineBackground(1) != null);
    BehindLicenceCheck.select(shell, "File", "Auto-Merge Changes");
    assertEquals("a\nB-left\nc\nD-right\ne\ng\n", panes.get(1).getText());
    BehindLicenceCheck.waitFor(() -> background(panes.get(0), 1) == null && background(panes.get(0), 3) != null); // compared again
    BehindLicenceCheck.select(shell, "File", "Auto-Merge Changes");
    assertEquals("a\nB-left\nc\nD-right\ne\ng\n", panes.get(1).getText(), "the other sides' lines are no changes to take");
    shell.dispose();
  }

  @Test
  void aDeletionOnOneSideIsTakenByAutoMergeAndByTake() throws Exception {
    Path left = Files.writeString(dir.resolve("left.txt"), "a\nc\nd\ne\n");
    Path right = Files.writeString(dir.resolve("right.txt"), "a\nb\nc\ne\n");
    Path merge = Files.writeString(dir.resolve("base.txt"), "a\nb\nc\nd\ne\n");
    for (String take : new String[] {"Auto-Merge Changes", "Take Left"}) {
      Shell shell = open(controller, left, right, merge);
      List<StyledText> panes = collect(shell, new ArrayList<>());
      BehindLicenceCheck.waitFor(() -> panes.get(1).getLineBackground(1) != null);
      panes.get(0).setCaretOffset(panes.get(0).getOffsetAtLine(1)); // the line after left's deletion of "b"
      select(shell, take);
      assertEquals(take.equals("Take Left") ? "a\nc\nd\ne\n" : "a\nc\ne\n", panes.get(1).getText(), take);
      shell.dispose();
    }
  }

  @Test
  void aChangeBesideTheOtherSidesInsertedLineIsMarkedWithoutAnInternalError() throws Exception {
    Path left = Files.writeString(dir.resolve("left.txt"), "x\nline 18\ny\n");
    Path right = Files.writeString(dir.resolve("right.txt"), "x\nline 18\nline 18a\ny\n");
    Shell shell = open(controller, left, right, Files.writeString(dir.resolve("base.txt"), "x\nGOTOline 18\ny\n"));
    try {
      StyledText basePane = collect(shell, new ArrayList<>()).get(1);
      BehindLicenceCheck.waitFor(() -> basePane.getLineBackground(1) != null);
      assertEquals(controller.getNotifier().createView(Display.getCurrent()).getHighlightColor(false).getRGB(), background(basePane, 1));
      assertTrue(Arrays.stream(Display.getCurrent().getShells()).noneMatch(each -> each.getText().equals("Internal Error")));
    } finally {
      for (Shell each : Display.getCurrent().getShells()) {
        each.dispose();
      }
    }
  }

  @Test
  void aTakeWithIgnoreLineSeparatorsOffTakesTheSeparatorsToo() throws Exception {
    Path merge = Files.writeString(dir.resolve("base.txt"), "a\nb\nc\n");
    Shell shell = open(controller, Files.writeString(dir.resolve("left.txt"), "a\nb\nc\n"),
        Files.writeString(dir.resolve("right.txt"), "a\r\nb\r\nc\r\n"), merge);
    try {
      List<StyledText> panes = collect(shell, new ArrayList<>());
      select(shell, "Ignore Line Separators"); // off: right's lines differ
      BehindLicenceCheck.waitFor(() -> background(panes.get(2), 1) != null);
      panes.get(2).setCaretOffset(panes.get(2).getOffsetAtLine(1));
      select(shell, "Take Right");
      BehindLicenceCheck.waitFor(() -> background(panes.get(2), 1) == null);
      assertEquals("a\r\nb\r\nc\r\n", panes.get(1).getText());
      assertNull(background(panes.get(2), 1), "the taken lines are no change now");
    } finally {
      shell.dispose();
    }
  }

  @Test
  void aMergeFileYetToBeMadeIsAnEmptyOne() throws Exception {
    Path left = Files.writeString(dir.resolve("left.txt"), "a\nb\n");
    Shell shell = open(controller, left, Files.writeString(dir.resolve("right.txt"), "a\nc\n"),
        dir.resolve("new.txt"));
    List<StyledText> panes = collect(shell, new ArrayList<>());
    BehindLicenceCheck.waitFor(() -> panes.get(0).getLineBackground(0) != null);
    select(shell, "Take Left");
    assertEquals("a\nb\n", panes.get(1).getText());
    shell.dispose();
  }

  @Test
  void theToolbarShowsTheLayoutsAndMergeBelowPutsTheMergedFileUnderTheSides() throws Exception {
    Shell shell = open(controller, Files.writeString(dir.resolve("left.txt"), "a\n"), Files.writeString(dir.resolve("right.txt"), "b\n"),
        dir.resolve("base.txt"));
    List<StyledText> panes = collect(shell, new ArrayList<>()); // left, base, right before the layout moves them
    Toolbar toolbar = (Toolbar) Arrays.stream(shell.getChildren()).filter(Toolbar.class::isInstance).findFirst().orElseThrow();
    ToolbarActionItem below = (ToolbarActionItem) toolbar.items.stream()
        .filter(item -> item instanceof ToolbarActionItem each && "Merge Below".equals(each.getLabel())).findFirst().orElseThrow();
    BehindLicenceCheck.waitFor(() -> below.boundsWidth > 0); // laid out on the shell
    Event click = new Event();
    click.button = 1;
    click.x = below.x + below.boundsWidth / 2;
    click.y = below.y + below.boundsHeight / 2;
    toolbar.notifyListeners(SWT.MouseDown, click);
    toolbar.notifyListeners(SWT.MouseUp, click);
    assertTrue(panes.get(1).toDisplay(0, 0).y > panes.get(0).toDisplay(0, 0).y, "the merged file below them");
    shell.dispose();
  }

  private static Shell open(UpdateController controller, Path left, Path right, Path merge) {
    BehindLicenceCheck.open(controller, left.toString(), right.toString(), merge.toString());
    Shell shell = null;
    for (Shell each : Display.getCurrent().getShells()) {
      shell = each.getText().contains("3-Way Merge") ? each : shell;
    }
    assertNotNull(shell, "the merge window is open");
    return shell;
  }

  private static RGB background(StyledText pane, int line) {
    return pane.getLineBackground(line) == null ? null : pane.getLineBackground(line).getRGB();
  }

  private static List<StyledText> collect(Control control, List<StyledText> panes) {
    if (control instanceof StyledText text) {
      panes.add(text);
    } else if (control instanceof Composite composite) {
      for (Control child : composite.getChildren()) {
        collect(child, panes);
      }
    }
    return panes;
  }

  /** Selects the menu bar item with the label, as a click on it does. */
  private static void select(Shell shell, String label) {
    MenuItem item = find(shell.getMenuBar(), label);
    assertNotNull(item, label);
    item.notifyListeners(SWT.Selection, new Event());
  }

  private static MenuItem find(Menu menu, String label) {
    for (MenuItem item : menu.getItems()) {
      MenuItem found = item.getMenu() != null ? find(item.getMenu(), label)
          : item.getText().replace("&", "").split("\t")[0].equals(label) ? item : null;
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}
