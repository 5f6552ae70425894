package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;

/**
 * A key press on a control runs the action bound to its shortcut there (as the file manager's list,
 * the directory filter and message dialogs bind them through ShortcutManager): key code as SWT reports it, only enabled
 * actions, the one of highest order first, and the binding follows a change of the action's shortcut.
 */
class ShortcutKeyPressTest {
  @Test
  void aKeyPressRunsTheEnabledActionOfHighestOrderBoundToItsKey() {
    DirectoryTrees.initUi();
    Shell shell = new Shell(Display.getCurrent());
    Table list = new Table(shell, SWT.NONE);
    List<String> runs = new ArrayList<>();
    Action selectFiles = Action.create("Select Files", () -> runs.add("files"));
    Action selectAll = new Action("Select All") {
      @Override protected void execute() { runs.add("all"); }
      @Override public int getOrder() { return 1; }
    };
    ShortcutManager.bind(selectFiles, Shortcut.of(KeyModifiers.primaryModifier, 'A'), list);
    selectAll.setShortcut(Shortcut.of(KeyModifiers.primaryModifier, 'A'));
    ShortcutManager.attach(selectAll, list);
    assertTrue(press(list, SWT.MOD1, 'a'));
    selectAll.setEnabled(false);
    assertTrue(press(list, SWT.MOD1, 'a'));
    selectFiles.setEnabled(false);
    assertFalse(press(list, SWT.MOD1, 'a'), "no enabled action: the key goes on to the list");
    assertFalse(press(list, 0, 'a'));
    assertEquals(List.of("all", "files"), runs);

    selectAll.setEnabled(true);
    selectAll.setShortcut(Shortcut.of(SWT.SHIFT, SWT.F3));
    assertFalse(press(list, SWT.MOD1, 'a'), "the binding follows the action's shortcut");
    assertTrue(press(list, SWT.SHIFT, SWT.F3));
    assertEquals(List.of("all", "files", "all"), runs);
    shell.dispose();
  }

  /** A key press as SWT reports it: lower-case key code, a control character with Ctrl; true if an action took it. */
  private static boolean press(Table list, int modifiers, int keyCode) {
    Event event = new Event();
    event.keyCode = keyCode;
    event.stateMask = modifiers;
    event.character = keyCode > 0xffff ? 0 : (modifiers & SWT.CTRL) != 0 ? (char) (keyCode - 'a' + 1) : (char) keyCode;
    list.notifyListeners(SWT.KeyDown, event);
    return !event.doit;
  }
}
