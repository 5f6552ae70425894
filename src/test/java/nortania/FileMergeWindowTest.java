package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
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
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.miratra.nortania.UpdateController;

/**
 * Three-way merge window (issue 9, `nortania left right merge`), begun behind the licence check: the conflict is
 * marked on all three panes, Take Left/Take Right of the Edit menu copy the change at the caret of that side into the
 * merged file, and File > Save writes it to the merge file.
 */
class FileMergeWindowTest {
  @TempDir
  Path dir;

  @Test
  void conflictIsMarkedAndTheTakenSidesAreSavedToTheMergeFile() throws Exception {
    UpdateController controller = BehindLicenceCheck.start(dir);
    Path left = Files.writeString(dir.resolve("left.txt"), "a\nB-left\nc\n");
    Path right = Files.writeString(dir.resolve("right.txt"), "a\nB-right\nc\nd\n");
    Path merge = Files.writeString(dir.resolve("base.txt"), "a\nb\nc\n");
    BehindLicenceCheck.open(controller, left.toString(), right.toString(), merge.toString());
    Display display = Display.getCurrent();
    Shell shell = null;
    for (Shell each : display.getShells()) {
      shell = each.getText().contains("3-Way Merge") ? each : shell;
    }
    assertNotNull(shell, "the merge window is open");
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

  private static RGB background(StyledText pane, int line) {
    return pane.getLineBackground(line) == null ? null : pane.getLineBackground(line).getRGB();
  }

  private static void collect(Control control, List<StyledText> panes) {
    if (control instanceof StyledText text) {
      panes.add(text);
    } else if (control instanceof Composite composite) {
      for (Control child : composite.getChildren()) {
        collect(child, panes);
      }
    }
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
