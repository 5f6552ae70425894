/*
 * Builds the select-all and deselect-all actions for a list viewer. A change listener on the view
 * selection keeps their enabled state in step with it.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/**
 * The "Select All" and "Deselect All" actions of a list viewer, enabled according to its current selection.
 */
public final class SelectionActions extends ArrayList<Action> {

  public SelectionActions(@NotNull ViewSelection selection, @NotNull ViewerListBinder binder) {
    final Action selectAll = Action.create("Select All", () -> binder.getViewer().select(binder.getList()));
    selectAll.setShortcut(Shortcut.of(SWT.MOD1, 'a'));
    final Action deselectAll = Action.create("Deselect All", () -> binder.getViewer().select(Collections.emptyList()));
    add(selectAll);
    add(deselectAll);

    final Runnable updater = () -> {
      final int listSize = binder.getList() != null ? binder.getList().size() : 0;
      // Example: with 5 items and 5 selected, Select All is disabled. A null list counts as 0
      // items.
      selectAll.setEnabled(selection.isSelected() && selection.size() < listSize);
      deselectAll.setEnabled(selection.isSelected() && selection.size() > 0);
    };
    selection.addChangeListener(updater);
    // Sets the initial state before any change is reported.
    updater.run();
  }
}
