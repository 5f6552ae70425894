package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import joptsimple.OptionParser;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import com.miratra.nortania.CommandLineOptions;
import com.miratra.nortania.UpdateController;
import com.miratra.sc.application.InstallationPaths;

/**
 * Behind the licence check: the file manager lists both folders and File > Open (Enter) enters a zip
 * and leaves it by ".."; Toggle/Invert Selection and Calculate Checksum; Select Unequal Files; one path opens the welcome dialog; a second start
 * hands its files to the running instance.
 */
class FileManagerWindowTest {
  @TempDir static Path dir;
  private static UpdateController controller;
  @BeforeAll
  static void start() throws Exception {
    controller = BehindLicenceCheck.start(dir.resolve("app"));
  }

  @Test
  void fileManagerListsBothFoldersAndOpensAZipLikeAFolder() throws Exception {
    Path left = Files.writeString(Files.createDirectories(dir.resolve("left/sub")).resolveSibling("one.txt"), "1").getParent();
    try (ZipArchiveOutputStream zip = new ZipArchiveOutputStream(left.resolve("arc.zip"))) {
      for (String name : List.of("docs/", "docs/readme.txt", "top.txt")) {
        zip.putArchiveEntry(new ZipArchiveEntry(name)); zip.closeArchiveEntry();
      }
    }
    Path right = Files.writeString(Files.createDirectories(dir.resolve("right")).resolve("three.txt"), "3").getParent();
    BehindLicenceCheck.open(controller, "--file-manager", "--left", left.toString(), "--right", right.toString());
    var view = (DualPanelView) controller.getUiScheduler().getFrames().stream().filter(DualPanelView.class::isInstance).findFirst().get();
    TreeView leftPanel = panel(view, "leftPanel");
    TreeView rightPanel = panel(view, "rightPanel");
    BehindLicenceCheck.waitFor(() -> names(leftPanel).size() == 3 && names(rightPanel).size() == 1);
    assertEquals(Set.of("arc.zip", "one.txt", "sub"), names(leftPanel));
    assertEquals(Set.of("three.txt"), names(rightPanel));
    leftPanel.getControl().setFocus(); // a click into the left list makes it the active one
    leftPanel.setSelection(Set.of(leftPanel.getSelectedEntries().stream().filter(e -> e.getName().equals("arc.zip")).findFirst().orElseThrow()));
    open(view.getShell());
    BehindLicenceCheck.waitFor(() -> leftPanel.getSource() instanceof ZipArchiveSource && !leftPanel.isBusy());
    FileEntry parent = leftPanel.getFocusedEntry(); // the zip's ".." is selected on entering
    assertEquals(Set.of("docs", "top.txt"), names(leftPanel));
    leftPanel.setSelection(Set.of(parent));
    open(view.getShell());
    BehindLicenceCheck.waitFor(() -> leftPanel.getSource() instanceof PathFileSystem && !leftPanel.isBusy());
    assertEquals(left, leftPanel.getPath());
    java.lang.reflect.Field context = DualPanelView.class.getDeclaredField("context"); // Find's Reveal and View act on its active panel
    assertEquals(leftPanel, context.trySetAccessible() ? ((ApplicationContext) context.get(view)).getActiveEditor() : null);
    view.getShell().dispose();
  }

  @Test
  void toggleAndInvertSelectionThenChecksumsOfTheSelectedFiles() throws Exception {
    Path folder = Files.createDirectories(dir.resolve("sums/c"));
    Files.writeString(folder.resolve("d.txt"), "d");
    Files.writeString(folder.resolveSibling("a.txt"), "a");
    Files.writeString(folder.resolveSibling("b.txt"), "b");
    BehindLicenceCheck.open(controller, "--file-manager", "--left", folder.getParent().toString(), "--right", folder.toString());
    var view = (DualPanelView) controller.getUiScheduler().getFrames().stream().filter(DualPanelView.class::isInstance).findFirst().get();
    TreeView panel = panel(view, "leftPanel");
    TreeView right = panel(view, "rightPanel"); // its first listing takes the focus: wait for it before focusing the left
    BehindLicenceCheck.waitFor(() -> names(panel).size() == 3 && right.getSource() != null && !right.isBusy());
    panel.getControl().setFocus();
    panel.setSelection(Set.of(panel.getSelectedEntries().stream().filter(e -> e.getName().equals("a.txt")).findFirst().orElseThrow()));
    BehindLicenceCheck.select(view.getShell(), "Edit", "Toggle Selection"); // the entry at the cursor
    assertEquals(Set.of(), panel.getSelectedEntries());
    BehindLicenceCheck.select(view.getShell(), "Edit", "Toggle Selection");
    assertEquals(Set.of("a.txt"), panel.getSelectedEntries().stream().map(FileEntry::getName).collect(Collectors.toSet()));
    BehindLicenceCheck.select(view.getShell(), "Edit", "Invert Selection");
    assertEquals(Set.of("b.txt", "c"), panel.getSelectedEntries().stream().map(FileEntry::getName).collect(Collectors.toSet()));
    BehindLicenceCheck.waitFor(() -> { // once the actions have seen the selection
      try {
        BehindLicenceCheck.select(view.getShell(), "File", "Calculate Checksum");
        return true;
      } catch (AssertionError notYetEnabled) {
        return false;
      }
    });
    java.util.function.Supplier<Table> sums = () -> Arrays.stream(Display.getCurrent().getShells()).filter(Shell::isVisible)
        .map(FileManagerWindowTest::table).filter(t -> t != null).findFirst().orElse(null); // the dialog after the task's progress
    BehindLicenceCheck.waitFor(() -> sums.get() != null);
    assertEquals(List.of("b.txt 92eb5ffee6ae2fec3ad71c777531578f", "c/d.txt 8277e0910d750195b448797616e091ad"), // MD5
        Arrays.stream(sums.get().getItems()).map(row -> row.getText(0) + " " + row.getText(1)).toList());
    sums.get().getShell().dispose();
    view.getShell().dispose();
  }

  @Test
  void selectUnequalFilesKeepsTheFilesOfTheSameNameAndSizeWhoseContentDiffers() throws Exception {
    Path left = Files.createDirectories(dir.resolve("unequal/l"));
    Path right = Files.createDirectories(dir.resolve("unequal/r"));
    for (Path side : List.of(left, right)) {
      Files.writeString(side.resolve("same.txt"), "ab");
      Files.writeString(side.resolve("other.txt"), side == left ? "ab" : "cd");
    }
    BehindLicenceCheck.open(controller, "--file-manager", "--left", left.toString(), "--right", right.toString());
    var view = (DualPanelView) controller.getUiScheduler().getFrames().stream().filter(DualPanelView.class::isInstance).findFirst().get();
    TreeView panel = panel(view, "leftPanel");
    TreeView other = panel(view, "rightPanel");
    BehindLicenceCheck.waitFor(() -> !other.isBusy() && names(panel).size() == 2 && names(other).size() == 2); // all selected
    panel.getControl().setFocus();
    BehindLicenceCheck.select(view.getShell(), "Edit", "Select Unequal Files");
    for (TreeView side : List.of(panel, other)) {
      assertEquals(Set.of("other.txt"), side.getSelectedEntries().stream().map(FileEntry::getName).collect(Collectors.toSet()));
    }
    view.getShell().dispose();
  }

  @Test
  void gotoParentGoesUpAndPreviousAndNextGoThroughTheHistory() throws Exception {
    Path top = Files.createDirectories(dir.resolve("goto/sub")).getParent();
    BehindLicenceCheck.open(controller, "--file-manager", "--left", top.resolve("sub").toString(), "--right", top.toString());
    var view = (DualPanelView) controller.getUiScheduler().getFrames().stream().filter(DualPanelView.class::isInstance).findFirst().get();
    TreeView panel = panel(view, "leftPanel");
    TreeView right = panel(view, "rightPanel");
    BehindLicenceCheck.waitFor(() -> panel.getSource() != null && !panel.isBusy() && right.getSource() != null && !right.isBusy());
    panel.getControl().setFocus();
    for (String[] step : new String[][] {{"Parent", ""}, {"Previous", "sub"}, {"Next", ""}}) {
      Path expected = top.resolve(step[1]);
      BehindLicenceCheck.waitFor(() -> { // once the Goto items have seen the panel's folder
        try {
          BehindLicenceCheck.select(view.getShell(), "Goto", step[0]);
          return true;
        } catch (AssertionError notYetEnabled) {
          return false;
        }
      });
      BehindLicenceCheck.waitFor(() -> expected.equals(panel.getPath()) && !panel.isBusy());
      assertEquals(expected, panel.getPath(), "Goto > " + step[0]);
    }
    view.getShell().dispose();
  }

  @Test
  void changeDirectoryListsTheOtherPanelsFolderLastAndGoesThere() throws Exception {
    Path top = Files.createDirectories(dir.resolve("change/a")).getParent();
    Path other = Files.createDirectories(top.resolve("b"));
    BehindLicenceCheck.open(controller, "--file-manager", "--left", top.resolve("a").toString(), "--right", other.toString());
    var view = (DualPanelView) controller.getUiScheduler().getFrames().stream().filter(DualPanelView.class::isInstance).findFirst().get();
    TreeView panel = panel(view, "leftPanel");
    TreeView right = panel(view, "rightPanel");
    BehindLicenceCheck.waitFor(() -> panel.getSource() != null && !panel.isBusy() && right.getSource() != null && !right.isBusy());
    panel.getControl().setFocus();
    BehindLicenceCheck.select(view.getShell(), "Directory", "Change Directory...");
    java.util.function.Supplier<Table> list = () -> Arrays.stream(Display.getCurrent().getShells()).filter(s -> s != view.getShell() && s.isVisible())
        .map(FileManagerWindowTest::table).filter(t -> t != null && t.getItemCount() > 0).findFirst().orElse(null); // roots, favourites, other panel
    BehindLicenceCheck.waitFor(() -> list.get() != null);
    Table popup = list.get();
    popup.setSelection(popup.getItemCount() - 1);
    popup.notifyListeners(SWT.DefaultSelection, new Event());
    BehindLicenceCheck.waitFor(() -> other.equals(panel.getPath()) && !panel.isBusy());
    assertEquals(other, panel.getPath());
    view.getShell().dispose();
  }

  @Test
  void unpackOfA7zIntoTheOtherPanelsFolderListsItsFilesThere() throws Exception { // unpacked by /usr/bin/7z
    Path left = Files.writeString(Files.createDirectories(dir.resolve("unpack/left")).resolve("top.txt"), "top").getParent();
    List<Path> files = new ArrayList<>();
    PackAction.collect(left.resolve("top.txt"), files);
    PackAction.writeSevenZip(files, left, left.resolve("arc.7z"), ProgressReporter.NONE2, CancelToken.NONE);
    Path right = Files.createDirectories(dir.resolve("unpack/right"));
    BehindLicenceCheck.open(controller, "--file-manager", "--left", left.toString(), "--right", right.toString());
    var view = (DualPanelView) controller.getUiScheduler().getFrames().stream().filter(DualPanelView.class::isInstance).findFirst().get();
    TreeView panel = panel(view, "leftPanel");
    TreeView target = panel(view, "rightPanel");
    BehindLicenceCheck.waitFor(() -> names(panel).size() == 2 && target.getSource() != null && !target.isBusy());
    panel.getControl().setFocus();
    panel.setSelection(Set.of(panel.getSelectedEntries().stream().filter(e -> e.getName().equals("arc.7z")).findFirst().orElseThrow()));
    BehindLicenceCheck.waitFor(() -> { // once the actions have seen the selection
      try {
        BehindLicenceCheck.select(view.getShell(), "File", "Unpack...");
        return true;
      } catch (AssertionError notYetEnabled) {
        return false;
      }
    });
    shell("Unpack").getDefaultButton().notifyListeners(SWT.Selection, new Event()); // into the other panel's folder
    BehindLicenceCheck.waitFor(() -> Files.exists(right.resolve("top.txt")) && names(target).size() == 1);
    assertEquals(Set.of("top.txt"), names(target));
    view.getShell().dispose();
  }

  /** Pack into the other panel's folder, then another type: the archive keeps that folder and takes the type's extension. */
  @Test
  void packIntoTheOtherPanelsFolderAsTarGz() throws Exception {
    Path left = Files.writeString(Files.createDirectories(dir.resolve("pack/left")).resolve("top.txt"), "top").getParent();
    Path right = Files.createDirectories(dir.resolve("pack/right"));
    BehindLicenceCheck.open(controller, "--file-manager", "--left", left.toString(), "--right", right.toString());
    var view = (DualPanelView) controller.getUiScheduler().getFrames().stream().filter(DualPanelView.class::isInstance).findFirst().get();
    TreeView panel = panel(view, "leftPanel");
    BehindLicenceCheck.waitFor(() -> names(panel).size() == 1 && !panel.isBusy());
    panel.getControl().setFocus();
    BehindLicenceCheck.waitFor(() -> { // once the actions have seen the selection
      try {
        BehindLicenceCheck.select(view.getShell(), "File", "Pack...");
        return true;
      } catch (AssertionError notYetEnabled) {
        return false;
      }
    });
    Shell pack = shell("Pack");
    Combo file = controls(pack, Combo.class).get(0);
    file.select(1); // the other panel's folder
    file.notifyListeners(SWT.Modify, new Event());
    Button tarGz = controls(pack, Button.class).stream().filter(b -> b.getText().replace("&", "").equals("Tar.Gz")).findFirst().orElseThrow();
    tarGz.setSelection(true);
    tarGz.notifyListeners(SWT.Selection, new Event());
    assertEquals(right.resolve("top.txt.tar.gz").toString(), file.getText());
    while (Display.getCurrent().readAndDispatch()) { } // the dialog checks the field from the event loop
    pack.getDefaultButton().notifyListeners(SWT.Selection, new Event());
    BehindLicenceCheck.waitFor(() -> Files.exists(right.resolve("top.txt.tar.gz")));
    assertTrue(Files.exists(right.resolve("top.txt.tar.gz")));
    view.getShell().dispose();
  }

  @Test
  void editSavesAFileOfSeveralLines() throws Exception {
    Path folder = Files.createDirectories(dir.resolve("edit"));
    Path file = Files.writeString(folder.resolve("lines.txt"), "one\ntwo\n");
    BehindLicenceCheck.open(controller, "--file-manager", "--left", folder.toString(), "--right", folder.toString());
    var view = (DualPanelView) controller.getUiScheduler().getFrames().stream().filter(DualPanelView.class::isInstance).findFirst().get();
    TreeView panel = panel(view, "leftPanel");
    TreeView right = panel(view, "rightPanel");
    BehindLicenceCheck.waitFor(() -> names(panel).size() == 1 && right.getSource() != null && !right.isBusy());
    panel.getControl().setFocus();
    panel.setSelection(panel.getSelectedEntries()); // lines.txt, which names() selected with ".."
    BehindLicenceCheck.waitFor(() -> { // once the actions have seen the selection
      try {
        BehindLicenceCheck.select(view.getShell(), "File", "Edit");
        return true;
      } catch (AssertionError notYetEnabled) {
        return false;
      }
    });
    BehindLicenceCheck.waitFor(() -> Arrays.stream(Display.getCurrent().getShells()).anyMatch(s -> s.isVisible() && s.getText().equals("lines.txt")));
    Shell editor = shell("lines.txt");
    ((StyledText) editor.getChildren()[0]).replaceTextRange(0, 0, "zero\n");
    BehindLicenceCheck.select(editor, "File", "Save");
    BehindLicenceCheck.waitFor(() -> editor.getText().equals("lines.txt"));
    assertEquals("zero\none\ntwo\n", Files.readString(file));
    editor.dispose();
    view.getShell().dispose();
  }

  @Test
  void onePathOpensTheWelcomeDialogAndASecondStartHandsItsFilesToTheRunningOne() throws Exception {
    Path a = Files.writeString(dir.resolve("a.txt"), "a\n"), b = Files.writeString(dir.resolve("b.txt"), "b\n");
    BehindLicenceCheck.open(controller, a.toString());
    assertTrue(shows(shell("Welcome"), a.toString()), "the path is the left one");
    shell("Welcome").dispose();
    // the start holds the app lock, so a second start forwards to its command server (off a daemon thread)
    InstallationPaths paths = controller.getApplication();
    assertFalse(new FileLock(SingleInstance.getLockPath(paths)).tryLock(true));
    CommandLineOptions secondStart = new CommandLineOptions();
    OptionParser parser = new OptionParser();
    secondStart.defineOptions(parser);
    secondStart.parseOptions(parser.parse(a.toString(), b.toString()));
    CompletableFuture<Boolean> forwarded = CompletableFuture.supplyAsync(() -> SingleInstance.forwardToRunning(secondStart, paths));
    BehindLicenceCheck.waitFor(forwarded::isDone);
    assertTrue(forwarded.get());
    BehindLicenceCheck.waitFor(() -> shows(shell("File Compare"), b.toString()));
    assertTrue(shows(shell("File Compare"), a.toString()) && shows(shell("File Compare"), b.toString()));
    shell("File Compare").dispose();
    // a port file left empty by a crash: the start goes on by itself instead of failing
    Path crashed = Files.createDirectories(dir.resolve("crashed"));
    Files.writeString(crashed.resolve("port"), "");
    assertFalse(SingleInstance.forwardToRunning(secondStart, InstallationPaths.of(crashed, crashed, crashed)));
  }

  private static TreeView panel(DualPanelView view, String name) throws Exception {
    java.lang.reflect.Field field = DualPanelView.class.getDeclaredField(name);
    return field.trySetAccessible() ? (TreeView) field.get(view) : null;
  }

  private static Set<String> names(TreeView panel) { // the entries listed (without ".."), as Select All gives them
    panel.selectAll();
    return panel.getSelectedEntries().stream().map(FileEntry::getName).collect(Collectors.toSet());
  }

  private static void open(Shell shell) throws InterruptedException { // File > Open, as Enter or a double click runs it
    MenuItem item = shell.getMenuBar().getItem(0).getMenu().getItem(0);
    BehindLicenceCheck.waitFor(item::getEnabled);
    item.notifyListeners(SWT.Selection, new Event());
  }

  private static Shell shell(String title) {
    return Arrays.stream(Display.getCurrent().getShells()).filter(s -> s.isVisible() && s.getText().contains(title)).findFirst().orElseThrow();
  }

  private static <T extends Control> List<T> controls(Control control, Class<T> type) {
    List<T> found = new ArrayList<>();
    if (type.isInstance(control)) {
      found.add(type.cast(control));
    }
    if (control instanceof Composite composite) {
      Arrays.stream(composite.getChildren()).forEach(child -> found.addAll(controls(child, type)));
    }
    return found;
  }

  private static Table table(Control control) {
    return control instanceof Table table ? table : control instanceof Composite composite
        ? Arrays.stream(composite.getChildren()).map(FileManagerWindowTest::table).filter(t -> t != null).findFirst().orElse(null) : null;
  }

  private static boolean shows(Control control, String value) {
    return control instanceof Text text && text.getText().equals(value)
        || control instanceof Composite composite && Arrays.stream(composite.getChildren()).anyMatch(c -> shows(c, value));
  }
}
