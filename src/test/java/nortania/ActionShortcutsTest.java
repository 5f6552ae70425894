package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.miratra.nortania.SyncSession;
import com.miratra.nortania.UpdateController;

/**
 * A window's menus show the action registry's shortcuts and follow a change made as the Keyboard
 * Shortcuts preferences page stores it; the change is kept in accelerators.yml for the next start, defaults are not.
 */
class ActionShortcutsTest {
  @TempDir
  Path dir;

  @Test
  void menusShowTheRegistryShortcutsAndFollowAChangeInThePreferences() throws Exception {
    UpdateController controller = BehindLicenceCheck.start(dir);
    BehindLicenceCheck.open(controller, Files.writeString(dir.resolve("a.txt"), "1\n").toString(),
        Files.writeString(dir.resolve("b.txt"), "2\n").toString());
    Shell[] window = new Shell[1];
    BehindLicenceCheck.waitFor(() -> (window[0] = Arrays.stream(Display.getCurrent().getShells())
        .filter(s -> s.getText().contains("File Compare")).findFirst().orElse(null)) != null);
    MenuItem find = editItem(window[0], "&Find...");
    MenuItem replace = editItem(window[0], "R&eplace...");
    assertEquals("&Find...\tCtrl+F", find.getText());
    assertEquals(Shortcut.of(SWT.MOD1, 'F'), shortcutOf(find));

    ActionRegistry registry = controller.getSettingsProvider();
    Map<Object, Object> shortcuts = new HashMap<>();
    registry.getActionLabels().keySet().forEach(k -> shortcuts.put(k, registry.getBindings().getValue((ResourceKey) k)));
    Map<Object, Object> defaults = new HashMap<>(shortcuts);
    shortcuts.put(EditorShortcuts.searchFindAction, Shortcut.of(SWT.MOD1 | SWT.SHIFT, 'f')); // as a key press gives it
    shortcuts.put(EditorShortcuts.replaceAction, null);
    registry.getBindings().setValues(shortcuts);
    assertEquals("&Find...\tCtrl+Shift+F", find.getText());
    assertEquals(Shortcut.of(SWT.MOD1 | SWT.SHIFT, 'F'), shortcutOf(find));
    assertEquals("R&eplace...", replace.getText());
    assertEquals(0, replace.getAccelerator());

    ((AutoSaver) controller.getContext()).flush(true); // as at exit: the next start reads the changes
    ValueStore read = new ActionRegistry(new SyncSession(new TreeSet<>(), controller.getApplication())).getBindings();
    assertEquals(Shortcut.of(SWT.MOD1 | SWT.SHIFT, 'F'), read.getValue(EditorShortcuts.searchFindAction));
    assertNull(read.getValue(EditorShortcuts.replaceAction));
    assertEquals(Shortcut.of(0, SWT.F3), read.getValue(EditorShortcuts.searchNextAction));
    registry.getBindings().setValues(defaults);
    assertNull(registry.keymapStore.getKeyStroke(EditorShortcuts.searchFindAction, null), "defaults are not stored");
    assertEquals("&Find...\tCtrl+F", find.getText());
    window[0].dispose();
  }

  private static Shortcut shortcutOf(MenuItem item) {
    return Shortcut.of(item.getAccelerator() & SWT.MODIFIER_MASK, item.getAccelerator() & SWT.KEY_MASK);
  }

  private static MenuItem editItem(Shell window, String label) {
    return Arrays.stream(window.getMenuBar().getItem(1).getMenu().getItems())
        .filter(i -> i.getText().split("\t")[0].equals(label)).findFirst().orElseThrow();
  }
}
