/*
 * Fills an action list with the context menu entries of the compare tree in display order, with a
 * flexible stretch between the groups.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Entries of the context menu of the directory compare tree.
 */
public final class StandardMenuEntries {
  private StandardMenuEntries() {
  }

  public static void addStandardEntries(@NotNull ActionList actions) {
    actions.addAction(ActionIds.COMPARE);
    // The four stretches split the entries into five groups: compare, take a side, exclude or
    // delete, open, and copying paths or names.
    actions.addStretch(true);
    actions.addAction(ActionIds.TAKE_LEFT);
    actions.addAction(ActionIds.TAKE_RIGHT);
    actions.addStretch(true);
    actions.addAction(ActionIds.EXCLUDE);
    actions.addAction(ActionIds.DELETE);
    actions.addStretch(true);
    actions.addAction(ActionIds.OPEN_LEFT);
    actions.addAction(ActionIds.OPEN_RIGHT);
    actions.addAction(ActionIds.SHOW_IN_FOLDER);
    actions.addStretch(true);
    actions.addAction(ActionIds.COPY_LEFT_PATH);
    actions.addAction(ActionIds.COPY_RIGHT_PATH);
    actions.addAction(ActionIds.COPY_LEFT_NAME);
    actions.addAction(ActionIds.COPY_RIGHT_NAME);
  }
}
