package nortania;

import static nortania.DirectoryTrees.T;
import static nortania.DirectoryTrees.pair;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.miratra.nortania.UpdateController;

/**
 * Directory compare window (`nortania dirA dirB`), begun behind the licence check: a missing directory is
 * reported instead of compared; the tree shows each entry's state, Edit > Compare on the changed pair opens
 * its file compare, Edit > Copy Left Path copies its path, View > Left-Only Files hides the left-only file, Edit > Take Left, confirmed, copies it, View > Recompare sees a file added on disk
 * and File > Synchronize, its change list confirmed, makes both sides equal on disk. View > Files
 * From Subdirectories, unticked, hides the files of subfolders; Edit > Ignore, confirmed, adds the file to the profile's
 * ignored files, so a Recompare leaves it out too. A row whose box is clicked off on the Synchronize page is
 * left undone by OK.
 */
class DirectoryCompareWindowTest {
  @TempDir
  static Path home;
  @TempDir
  Path dir;
  private static UpdateController controller;

  @BeforeAll
  static void start() throws Exception {
    controller = BehindLicenceCheck.start(home);
  }

  @Test
  void reportsAMissingDirectoryListsStatesComparesTakesLeftRecomparesAndSynchronizes() throws Exception {
    pair(dir, "same.txt", "same", T, "same", T);
    pair(dir, "changed.txt", "left\n", T + 10_000, "right\n", T);
    pair(dir, "onlyLeft.txt", "x", T, null, 0);
    pair(dir, "sub/onlyRight.txt", null, 0, "y", T);
    Display display = Display.getCurrent();
    BehindLicenceCheck.open(controller, "--dir-compare", "--left", dir.resolve("none").toString(), "--right", dir.resolve("R").toString());
    BehindLicenceCheck.waitFor(() -> find(display, "Open Profile") != null);
    assertNotNull(find(display, "Open Profile"), "the missing directory is reported");
    assertEquals(null, find(display, "none vs. R"), "no compare of a missing directory opens");
    find(display, "Open Profile").dispose();
    BehindLicenceCheck.open(controller, dir.resolve("L").toString(), dir.resolve("R").toString());
    Shell window = find(display, "L vs. R");
    assertNotNull(window, "the directory compare window is open");
    try {
      Tree tree = tree(window);
      BehindLicenceCheck.waitFor(() -> tree.getItemCount() > 0);
      assertEquals("{changed.txt=Modified, onlyLeft.txt=Only Left, same.txt=Unchanged, sub=Only Right, "
          + "sub/onlyRight.txt=Only Right}", states(tree.getItems(), "", new TreeMap<>()).toString());

      // the changed pair, Edit > Compare: its file compare opens
      tree.setSelection(Arrays.stream(tree.getItems()).filter(item -> item.getText(0).equals("changed.txt")).findFirst().get());
      tree.notifyListeners(SWT.Selection, new Event());
      BehindLicenceCheck.select(window, "Edit", "Compare");
      String pairTitle = "[" + dir.resolve("L/changed.txt") + " - " + dir.resolve("R/changed.txt") + "]";
      BehindLicenceCheck.waitFor(() -> find(display, pairTitle) != null);
      Shell fileCompare = find(display, pairTitle);
      assertNotNull(fileCompare, "a file compare window of the pair opens");
      fileCompare.dispose();

      // Edit > Copy Left Path copies the pair's left path; View > Left-Only Files, unchecked, hides the left-only file
      BehindLicenceCheck.select(window, "Edit", "Copy Left Path");
      Clipboard clipboard = new Clipboard(display);
      assertEquals(dir.resolve("L/changed.txt").toString(), clipboard.getContents(TextTransfer.getInstance()));
      clipboard.dispose();
      BehindLicenceCheck.select(window, "View", "Left-Only Files");
      BehindLicenceCheck.waitFor(() -> !states(tree.getItems(), "", new TreeMap<>()).containsKey("onlyLeft.txt"));
      assertEquals("{changed.txt=Modified, same.txt=Unchanged, sub=Only Right, sub/onlyRight.txt=Only Right}",
          states(tree.getItems(), "", new TreeMap<>()).toString(), "the left-only file is hidden");
      BehindLicenceCheck.select(window, "View", "Left-Only Files");

      // the changed pair, Edit > Take Left, confirmed: the right file becomes the left one
      BehindLicenceCheck.select(window, "Edit", "Take Left");
      find(display, "Copy Left to Right").getDefaultButton().notifyListeners(SWT.Selection, new Event());
      BehindLicenceCheck.waitFor(() -> states(tree.getItems(), "", new TreeMap<>()).get("changed.txt").equals("Unchanged"));
      assertEquals("left\n", Files.readString(dir.resolve("R/changed.txt")), "Take Left copies the left file");

      // a file added on disk since the compare: View > Recompare shows it
      Files.writeString(dir.resolve("R/added.txt"), "z");
      BehindLicenceCheck.select(window, "View", "Recompare");
      BehindLicenceCheck.waitFor(() -> states(tree.getItems(), "", new TreeMap<>()).containsKey("added.txt"));
      assertEquals("Only Right", states(tree.getItems(), "", new TreeMap<>()).get("added.txt"), "Recompare sees the added file");

      // File > Synchronize lists the changes since its checkpoint; set back to 1990, each one-sided file is an addition
      // to copy: OK, and the confirmation is answered "Synchronize"
      BehindLicenceCheck.select(window, "File", "Synchronize");
      Shell page = find(display, "Synchronize");
      Combo year = combo(page, "1990");
      year.select(0);
      year.notifyListeners(SWT.Modify, new Event());
      page.getDefaultButton().notifyListeners(SWT.Selection, new Event());
      Shell confirm = find(display, "Synchronize");
      assertEquals("Synchronize", confirm.getDefaultButton().getText().replace("&", ""), "synchronize asks first");
      Label message = label(confirm, "Do you really want to "), details = label(confirm, "Press ");
      assertTrue(details.toDisplay(0, 0).y - message.toDisplay(0, message.getSize().y).y < message.getSize().y,
          "no gap wider than a line between the question and its details");
      confirm.getDefaultButton().notifyListeners(SWT.Selection, new Event());
      BehindLicenceCheck.waitFor(() -> tree.getItemCount() > 0 && tree.getItem(0).getText(1).equals("Unchanged")
          && tree.getItem(tree.getItemCount() - 1).getText(1).equals("Unchanged"));
      StringBuilder texts = new StringBuilder();
      for (String path : new String[] {"L/changed.txt", "R/changed.txt", "R/onlyLeft.txt", "L/sub/onlyRight.txt", "L/added.txt"}) {
        texts.append(Files.readString(dir.resolve(path))).append('|');
      }
      assertEquals("left\n|left\n|x|y|z|", texts.toString());
      assertEquals("{added.txt=Unchanged, changed.txt=Unchanged, onlyLeft.txt=Unchanged, same.txt=Unchanged, sub=Unchanged, "
          + "sub/onlyRight.txt=Unchanged}", states(tree.getItems(), "", new TreeMap<>()).toString());
    } finally {
      for (Shell shell : display.getShells()) {
        shell.dispose();
      }
    }
  }

  @Test
  void filesFromSubdirectoriesUntickedHidesTheFilesOfSubfolders() throws Exception {
    pair(dir, "top.txt", "a", T, "b", T);
    pair(dir, "sub/inner.txt", "x", T, null, 0);
    Display display = Display.getCurrent();
    BehindLicenceCheck.open(controller, dir.resolve("L").toString(), dir.resolve("R").toString());
    Shell window = find(display, "L vs. R");
    try {
      Tree tree = tree(window);
      BehindLicenceCheck.waitFor(() -> tree.getItemCount() > 0);
      BehindLicenceCheck.select(window, "View", "Files From Subdirectories");
      assertEquals("{sub=Only Left, top.txt=Modified}", states(tree.getItems(), "", new TreeMap<>()).toString());
    } finally {
      for (Shell shell : display.getShells()) {
        shell.dispose();
      }
    }
  }

  @Test
  void ignoreAddsTheFileToTheIgnoredFilesOfTheProfile() throws Exception {
    pair(dir, "keep.txt", "a", T, "b", T);
    pair(dir, "skip.log", "x", T, null, 0);
    Display display = Display.getCurrent();
    BehindLicenceCheck.open(controller, dir.resolve("L").toString(), dir.resolve("R").toString());
    Shell window = find(display, "L vs. R");
    try {
      Tree tree = tree(window);
      BehindLicenceCheck.waitFor(() -> tree.getItemCount() > 0);
      tree.setSelection(Arrays.stream(tree.getItems()).filter(item -> item.getText(0).equals("skip.log")).findFirst().get());
      tree.notifyListeners(SWT.Selection, new Event());
      BehindLicenceCheck.select(window, "Edit", "Ignore");
      Shell confirm = find(display, "Ignore");
      assertNotNull(label(confirm, "Do you want to ignore file 'skip.log'?"), "Ignore asks first");
      confirm.getDefaultButton().notifyListeners(SWT.Selection, new Event());
      // the profile's filter keeps it out of a new compare too
      Files.writeString(dir.resolve("R/added.txt"), "z");
      BehindLicenceCheck.select(window, "View", "Recompare");
      BehindLicenceCheck.waitFor(() -> states(tree.getItems(), "", new TreeMap<>()).containsKey("added.txt"));
      assertEquals("{added.txt=Only Right, keep.txt=Modified}", states(tree.getItems(), "", new TreeMap<>()).toString());
    } finally {
      for (Shell shell : display.getShells()) {
        shell.dispose();
      }
    }
  }

  @Test
  void synchronizeLeavesAnUntickedRowUndone() throws Exception {
    pair(dir, "onlyLeft.txt", "x", T, null, 0);
    pair(dir, "onlyRight.txt", null, 0, "y", T);
    Display display = Display.getCurrent();
    BehindLicenceCheck.open(controller, dir.resolve("L").toString(), dir.resolve("R").toString());
    Shell window = find(display, "L vs. R");
    try {
      Tree tree = tree(window);
      BehindLicenceCheck.waitFor(() -> tree.getItemCount() > 0);
      // File > Synchronize from 1990: both one-sided files are additions; the left-only one's box is clicked off
      BehindLicenceCheck.select(window, "File", "Synchronize");
      Shell page = find(display, "Synchronize");
      Combo year = combo(page, "1990");
      year.select(0);
      year.notifyListeners(SWT.Modify, new Event());
      Table table = table(page);
      boolean[] painted = {false}; // the check column learns its box's place when it paints
      table.addListener(SWT.PaintItem, e -> painted[0] = true);
      BehindLicenceCheck.waitFor(() -> painted[0]);
      for (TableItem item : table.getItems()) {
        if (((SyncItem) item.getData()).getItem().getName().equals("onlyLeft.txt")) {
          Rectangle cell = item.getBounds(0);
          Event click = new Event();
          click.button = 1;
          click.count = 1;
          click.x = cell.x + 8;
          click.y = cell.y + cell.height / 2;
          table.notifyListeners(SWT.MouseDown, click);
        }
      }
      page.getDefaultButton().notifyListeners(SWT.Selection, new Event());
      find(display, "Synchronize").getDefaultButton().notifyListeners(SWT.Selection, new Event());
      BehindLicenceCheck.waitFor(() -> "Unchanged".equals(states(tree.getItems(), "", new TreeMap<>()).get("onlyRight.txt")));
      assertTrue(Files.exists(dir.resolve("L/onlyRight.txt")), "the ticked row is carried out");
      assertFalse(Files.exists(dir.resolve("R/onlyLeft.txt")), "the unticked row is not carried out");
    } finally {
      for (Shell shell : display.getShells()) {
        shell.dispose();
      }
    }
  }

  static Tree tree(Composite parent) {
    for (Control child : parent.getChildren()) {
      Tree found = child instanceof Tree tree ? tree : child instanceof Composite composite ? tree(composite) : null;
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  static Table table(Composite parent) {
    for (Control child : parent.getChildren()) {
      Table found = child instanceof Table table ? table : child instanceof Composite composite ? table(composite) : null;
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  static Combo combo(Composite parent, String firstItem) {
    for (Control child : parent.getChildren()) {
      Combo found = child instanceof Combo combo && combo.getItemCount() > 0 && combo.getItem(0).equals(firstItem) ? combo
          : child instanceof Composite composite ? combo(composite, firstItem) : null;
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  static Shell find(Display display, String title) {
    for (Shell shell : display.getShells()) {
      if (!shell.isDisposed() && shell.isVisible() && shell.getText().contains(title)) {
        return shell;
      }
    }
    return null;
  }

  private static Label label(Composite parent, String start) {
    for (Control child : parent.getChildren()) {
      Label found = child instanceof Label label && label.getText().startsWith(start) ? label
          : child instanceof Composite composite ? label(composite, start) : null;
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  private static Map<String, String> states(TreeItem[] items, String prefix, Map<String, String> out) {
    for (TreeItem item : items) {
      out.put(prefix + item.getText(0), item.getText(1));
      states(item.getItems(), prefix + item.getText(0) + "/", out);
    }
    return out;
  }
}
