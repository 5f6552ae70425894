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
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.miratra.nortania.UpdateController;

/**
 * Preferences, opened from the Edit menu of the file compare window begun behind the licence check: the
 * dialog shows the text font size of preferences.yml; a size out of range is refused; a valid one is written to
 * preferences.yml on OK and the compare window's texts get the new font. On the Proxy page "Use manual proxy
 * configuration" shows the Host and Port fields, and OK writes them to preferences.yml.
 */
class PreferencesDialogTest {
  @TempDir
  static Path dir;
  private static UpdateController controller;

  @BeforeAll
  static void start() throws Exception {
    Path preferences = Files.createDirectories(dir.resolve("config")).resolve("preferences.yml");
    Files.writeString(preferences, "globalTextComponent:\n  font: {family: Monospace, size: 13}\n");
    controller = BehindLicenceCheck.start(dir);
  }

  @Test
  void dialogShowsTheStoredFontSizeAndOkSavesAndAppliesTheNewOne() throws Exception {
    Path preferences = dir.resolve("config/preferences.yml");
    BehindLicenceCheck.open(controller, Files.writeString(dir.resolve("a.txt"), "a\nb\n").toString(),
        Files.writeString(dir.resolve("b.txt"), "a\nc\n").toString());
    Display display = Display.getCurrent();
    Shell window = shell(display, "File Compare");
    try {
      List<Control> texts = controls(window, c -> c.getFont().getFontData()[0].getHeight() == 13);
      assertFalse(texts.isEmpty(), "the compare texts use the stored font");

      Arrays.stream(window.getMenuBar().getItems()).flatMap(menu -> Arrays.stream(menu.getMenu().getItems()))
          .filter(item -> item.getText().startsWith("Preferences")).forEach(item -> item.notifyListeners(SWT.Selection, new Event()));
      Shell dialog = shell(display, "Preferences");
      Tree pages = (Tree) controls(dialog, c -> c instanceof Tree).get(0);
      TreeItem textEditors = pages.getItem(0).getItem(0);
      assertEquals("Text Editors", textEditors.getText());
      pages.setSelection(textEditors);
      pages.notifyListeners(SWT.Selection, new Event()); // the tree shows the selected item's page
      Combo size = (Combo) controls(dialog, c -> c instanceof Combo && isAfter(c, "Font Size")).get(0);
      assertEquals("13", size.getText());

      size.setText("99");
      press(dialog, "OK");
      BehindLicenceCheck.waitFor(() -> display.getShells().length > 2);
      assertFalse(dialog.isDisposed() || display.getShells().length < 3, "out of range: the dialog stays, a message shows");
      Arrays.stream(display.getShells()).filter(each -> each != window && each != dialog).forEach(Shell::dispose);

      size.setText("16");
      press(dialog, "OK");
      BehindLicenceCheck.waitFor(() -> dialog.isDisposed() && read(preferences).contains("size: 16")); // written off the UI thread
      assertTrue(read(preferences).contains("font: {family: Monospace, size: 16}"), read(preferences));
      for (Control text : texts) {
        assertEquals(16, text.getFont().getFontData()[0].getHeight(), "applied to the open compare window");
      }
    } finally {
      window.dispose();
    }
  }

  @Test
  void manualProxyShowsHostAndPortAndOkSavesThem() throws Exception {
    BehindLicenceCheck.open(controller, Files.writeString(dir.resolve("c.txt"), "c\n").toString(),
        Files.writeString(dir.resolve("d.txt"), "d\n").toString());
    Display display = Display.getCurrent();
    Shell window = shell(display, "File Compare");
    try {
      BehindLicenceCheck.select(window, "Edit", "Preferences");
      Shell dialog = shell(display, "Preferences");
      Tree pages = (Tree) controls(dialog, c -> c instanceof Tree).get(0);
      pages.setSelection(Arrays.stream(pages.getItems()).filter(item -> item.getText().equals("Proxy")).findFirst().orElseThrow());
      pages.notifyListeners(SWT.Selection, new Event());
      List<Control> radios = controls(dialog, c -> c instanceof Button && (c.getStyle() & SWT.RADIO) != 0 && c.isVisible());
      Control manual = radios.stream().filter(c -> ((Button) c).getText().replace("&", "").equals("Use manual proxy configuration"))
          .findFirst().orElseThrow();
      radios.forEach(radio -> ((Button) radio).setSelection(radio == manual)); // as a click on it does
      manual.notifyListeners(SWT.Selection, new Event());
      Text host = (Text) controls(dialog, c -> c instanceof Text && isAfter(c, "Host")).get(0);
      Text port = (Text) controls(dialog, c -> c instanceof Text && isAfter(c, "Port")).get(0);
      BehindLicenceCheck.waitFor(() -> host.getSize().x > 0 && port.getSize().x > 0);
      assertTrue(host.isVisible() && host.getSize().x > 0 && port.getSize().x > 0, "the Host and Port fields are shown");

      host.setText("proxy.example.org");
      port.setText("8080");
      press(dialog, "OK");
      Path preferences = dir.resolve("config/preferences.yml");
      BehindLicenceCheck.waitFor(() -> dialog.isDisposed() && read(preferences).contains("host: proxy.example.org"));
      assertTrue(dialog.isDisposed() && read(preferences).contains("host: proxy.example.org"), read(preferences));
      assertTrue(read(preferences).contains("port: 8080"), read(preferences));
    } finally {
      window.dispose();
    }
  }

  private static String read(Path file) {
    try {
      return Files.readString(file);
    } catch (java.io.IOException e) {
      return "";
    }
  }

  static Shell shell(Display display, String title) {
    return Arrays.stream(display.getShells()).filter(each -> each.getText().contains(title)).findFirst().orElseThrow();
  }

  private static void press(Shell dialog, String text) {
    controls(dialog, c -> c instanceof Button && ((Button) c).getText().equals(text)).get(0).notifyListeners(SWT.Selection, new Event());
  }

  /** Whether the control follows the label (mnemonic left out) with the given text. */
  private static boolean isAfter(Control control, String label) {
    List<Control> siblings = Arrays.asList(control.getParent().getChildren());
    int index = siblings.indexOf(control);
    return index > 0 && siblings.get(index - 1) instanceof Label
        && ((Label) siblings.get(index - 1)).getText().replace("&", "").equals(label);
  }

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
