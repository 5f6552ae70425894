/*
 * Flattens the whole tree in pre-order and searches item texts case-insensitively. The search
 * starts just after the single selected item and wraps around. On a match it selects and reveals
 * that item and fires a selection event; without a match it beeps.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the first page of a {@link TreePage} whose title contains the search text (after the current selection,
 * wrapping around) and shows it; beeps when no page matches.
 */
final class TreeFilter {
  private final TreePage owner;
  private final Display display;

  TreeFilter(@NotNull TreePage owner, @NotNull Display display) {
    this.owner = owner;
    this.display = display;
  }

  public void accept(@Nullable String text) {
    // Null or blank text, or a tree that is missing or disposed, does nothing and does not beep.
    if (text == null || text.isBlank() || owner.tree == null || owner.tree.isDisposed()) {
      return;
    }
    // Both the search text and the item texts are lower-cased with Locale.ROOT, so matching does
    // not depend on the user's locale.
    final String needle = text.trim().toLowerCase(Locale.ROOT);
    final List<TreeItem> items = new ArrayList<>();
    for (TreeItem item : owner.tree.getItems()) {
      collect(item, items);
    }
    final TreeItem[] selection = owner.tree.getSelection();
    // The search starts after a single selected item; with none or several selected it starts at
    // 0. For example, with 5 items and the selection at index 4, start is 5, and the modulo visits
    // indices 0 to 4. Because of this, the selected item itself is checked last.
    final int start = selection.length == 1 ? items.indexOf(selection[0]) + 1 : 0;
    for (int i = 0; i < items.size(); i++) {
      final TreeItem item = items.get((start + i) % items.size());
      if (item.getText().toLowerCase(Locale.ROOT).contains(needle)) {
        owner.tree.setSelection(item);
        owner.tree.showItem(item);
        // SWT's setSelection does not send a Selection event, so listeners are notified
        // explicitly.
        owner.tree.notifyListeners(SWT.Selection, new Event());
        return;
      }
    }
    display.beep();
  }

  /**
   * Parents are added before their children, which gives the top-to-bottom order of a fully
   * expanded tree.
   */
  private static void collect(@NotNull TreeItem item, @NotNull List<TreeItem> result) {
    result.add(item);
    for (TreeItem child : item.getItems()) {
      collect(child, result);
    }
  }
}
