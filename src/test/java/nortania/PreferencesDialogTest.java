/*
 * Drives the Preferences dialog through live SWT widgets. The test writes config/preferences.yml
 * with font size 13 into the directory given to BehindLicenceCheck.start, then opens a compare of
 * two temp files. It collects the compare window's controls drawn in 13-point font, then opens
 * Preferences from the menu bar and selects the Text Editors page. It enters 99, expecting a
 * message shell while the dialog stays open, then 16, expecting the dialog closed, the file
 * rewritten and those controls at 16 points. The static helpers shell and controls are also used
 * by PreferencesLanguagesTest.
 */
package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.miratra.nortania.UpdateController;

/**
 * Preferences (issue 15), opened from the Edit menu of the file compare window begun behind the licence check: the
 * dialog shows the text font size of preferences.yml; a size out of range is refused; a valid one is written to
 * preferences.yml on OK and the compare window's texts get the new font.
 */
class PreferencesDialogTest {
  /**
   * JUnit creates a new directory for each test and deletes it afterwards.
   */
  @TempDir
  Path dir;

  @Test
  void dialogShowsTheStoredFontSizeAndOkSavesAndAppliesTheNewOne() throws Exception {
    Path preferences = Files.createDirectories(dir.resolve("config")).resolve("preferences.yml");
    Files.writeString(preferences, "globalTextComponent:\n  font: {family: Monospace, size: 13}\n");
    UpdateController controller = BehindLicenceCheck.start(dir);
    BehindLicenceCheck.open(controller, Files.writeString(dir.resolve("a.txt"), "a\nb\n").toString(),
        Files.writeString(dir.resolve("b.txt"), "a\nc\n").toString());
    // getCurrent returns the display of the calling thread. The test therefore depends on start
    // and open having created it on this thread.
    Display display = Display.getCurrent();
    Shell window = shell(display, "File Compare");
    try {
      // Kept so that the same controls can be checked again after OK.
      List<Control> texts = controls(window, c -> c.getFont().getFontData()[0].getHeight() == 13);
      assertFalse(texts.isEmpty(), "the compare texts use the stored font");

      // Every item in every menu of the bar whose text starts with "Preferences" is fired.
      // startsWith tolerates an accelerator text after the name.
      Arrays.stream(window.getMenuBar().getItems()).flatMap(menu -> Arrays.stream(menu.getMenu().getItems()))
          .filter(item -> item.getText().startsWith("Preferences")).forEach(item -> item.notifyListeners(SWT.Selection, new Event()));
      Shell dialog = shell(display, "Preferences");
      Tree pages = (Tree) controls(dialog, c -> c instanceof Tree).get(0);
      // The first child of the first root item is expected to be Text Editors.
      TreeItem textEditors = pages.getItem(0).getItem(0);
      assertEquals("Text Editors", textEditors.getText());
      pages.setSelection(textEditors);
      // setSelection alone fires no event in SWT, so the Selection event is sent by hand.
      pages.notifyListeners(SWT.Selection, new Event()); // the tree shows the selected item's page
      // The size combo is the one directly after the label reading Font Size.
      Combo size = (Combo) controls(dialog, c -> c instanceof Combo && isAfter(c, "Font Size")).get(0);
      assertEquals("13", size.getText());

      size.setText("99");
      press(dialog, "OK");
      // A third shell, after the window and the dialog, is the message that refuses 99.
      BehindLicenceCheck.waitFor(() -> display.getShells().length > 2);
      assertFalse(dialog.isDisposed() || display.getShells().length < 3, "out of range: the dialog stays, a message shows");
      // Disposes every shell except the window and the dialog, which removes the message before
      // the valid size is tried.
      Arrays.stream(display.getShells()).filter(each -> each != window && each != dialog).forEach(Shell::dispose);

      size.setText("16");
      press(dialog, "OK");
      // Polls until the dialog is closed and the file already holds the new size.
      BehindLicenceCheck.waitFor(() -> dialog.isDisposed() && read(preferences).contains("size: 16")); // written off the UI thread
      assertTrue(read(preferences).contains("font: {family: Monospace, size: 16}"), read(preferences));
      for (Control text : texts) {
        assertEquals(16, text.getFont().getFontData()[0].getHeight(), "applied to the open compare window");
      }
    } finally {
      // In finally, so a failed assertion does not leave the compare window open.
      window.dispose();
    }
  }

  private static String read(Path file) {
    try {
      return Files.readString(file);
    } catch (java.io.IOException e) {
      // Returns "" when the file cannot be read, so a polling condition reads false instead of
      // throwing.
      return "";
    }
  }

  static Shell shell(Display display, String title) {
    // Takes the first shell, in display order, whose title contains the text. Throws
    // NoSuchElementException when there is none.
    return Arrays.stream(display.getShells()).filter(each -> each.getText().contains(title)).findFirst().orElseThrow();
  }

  private static void press(Shell dialog, String text) {
    // Uses exact text equality, so a label carrying a mnemonic & would not match.
    controls(dialog, c -> c instanceof Button && ((Button) c).getText().equals(text)).get(0).notifyListeners(SWT.Selection, new Event());
  }

  /** Whether the control follows the label (mnemonic left out) with the given text. */
  private static boolean isAfter(Control control, String label) {
    List<Control> siblings = Arrays.asList(control.getParent().getChildren());
    int index = siblings.indexOf(control);
    // The control must have an earlier sibling. "&Font Size" matches "Font Size" because the & is
    // removed before comparing.
    return index > 0 && siblings.get(index - 1) instanceof Label
        && ((Label) siblings.get(index - 1)).getText().replace("&", "").equals(label);
  }

  /**
   * Depth-first, root before children, with children in getChildren order. get(0) on the result
   * therefore picks the first match in that order.
   */
  static List<Control> controls(Control root, Predicate<Control> filter) {
    List<Control> found = new ArrayList<>();
    if (filter.test(root)) {
      found.add(root);
    }
    if (root instanceof Composite) {
      Arrays.stream(((Composite) root).getChildren()).forEach(child -> found.addAll(controls(child, filter)));
    }
    return found;
  }
}
