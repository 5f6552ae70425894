/*
 * Opens Preferences from the compare window's Edit menu behind the licence check and checks the
 * languages table. Before starting, it points the system property smartboot.classSource at an
 * empty nortania.jar under app/lib in the temp dir. It reuses shell and controls from
 * PreferencesDialogTest to find the dialog and the Text Editors page. It then finds the two-column
 * table headed Language and the Edit and Remove buttons under the same parent. The property is
 * cleared at the end.
 */
package nortania;

import static nortania.PreferencesDialogTest.controls;
import static nortania.PreferencesDialogTest.shell;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.miratra.nortania.UpdateController;

/**
 * Preferences > Text Editors > Languages behind the licence check: Edit and Remove follow the selected row of the
 * languages table (the table's selection reaches the list actions), and Remove drops the row.
 */
class PreferencesLanguagesTest {
  @TempDir
  Path dir;

  @Test
  void languagesEditAndRemoveFollowTheSelectedRow() throws Exception {
    // Creates app/lib, then an empty nortania.jar in it, and sets the property to that path before
    // start runs.
    System.setProperty("smartboot.classSource", Files.createFile(Files.createDirectories(dir.resolve("app/lib")).resolve("nortania.jar")).toString());
    UpdateController controller = BehindLicenceCheck.start(dir);
    BehindLicenceCheck.open(controller, Files.writeString(dir.resolve("a.java"), "a\n").toString(),
        Files.writeString(dir.resolve("b.java"), "b\n").toString());
    Shell window = shell(Display.getCurrent(), "File Compare");
    BehindLicenceCheck.select(window, "Edit", "Preferences");
    Shell dialog = shell(Display.getCurrent(), "Preferences");
    Tree pages = (Tree) controls(dialog, c -> c instanceof Tree).get(0);
    pages.setSelection(pages.getItem(0).getItem(0)); // Text Editors, with its Languages tab
    pages.notifyListeners(SWT.Selection, new Event());
    // Picks the table by its two columns and a first column headed "Language".
    Table table = (Table) controls(dialog, c -> c instanceof Table t && t.getColumnCount() == 2 && t.getColumn(0).getText().equals("Language")).get(0);
    // The buttons are searched only under the table's parent. Mnemonic & signs are stripped before
    // comparing.
    Button edit = (Button) controls(table.getParent(), c -> c instanceof Button b && b.getText().replace("&", "").equals("Edit")).get(0);
    Button remove = (Button) controls(table.getParent(), c -> c instanceof Button b && b.getText().replace("&", "").equals("Remove")).get(0);
    assertFalse(edit.isEnabled() || remove.isEnabled(), "nothing selected yet");
    // Row 1's language is read before the removal, so it can be looked for afterwards. The table
    // must have at least two rows.
    String language = table.getItem(1).getText(0);
    // setSelection alone fires no event, so the Selection event is sent by hand, as a click would
    // send it.
    table.setSelection(1);
    table.notifyListeners(SWT.Selection, new Event()); // as a click on the row
    assertTrue(edit.isEnabled() && remove.isEnabled(), "enabled for the selected row");
    remove.notifyListeners(SWT.Selection, new Event());
    assertFalse(Arrays.stream(table.getItems()).anyMatch(row -> row.getText(0).equals(language)), language + " removed");
    window.dispose();
    // Cleared so later tests in the same JVM do not see the jar path.
    System.clearProperty("smartboot.classSource");
  }
}
