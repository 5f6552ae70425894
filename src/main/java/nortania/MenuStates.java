package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Toolbar texts of the compare option toggles (and, for a merge, of the auto-merge action), declared after
 * the menus so that the toolbar buttons show short texts while the menus keep their labels.
 */
public final class MenuStates {

  public static void apply(boolean merge, @NotNull ItemFactory factory, @NotNull DisplayNameProvider names) {
    factory.create(TextCompareActions.IGNORE_WHITESPACE, names.getDisplayName(TextCompareActions.IGNORE_WHITESPACE))
        .withText("Whitespace", "Ignore whitespace changes when comparing.");
    factory.create(TextCompareActions.IGNORE_CASE, names.getDisplayName(TextCompareActions.IGNORE_CASE))
        .withText("Case", "Ignore case changes when comparing.");
    if (merge) {
      factory.create(ActionIds.FILE_AUTO_MERGE, names.getDisplayName(ActionIds.FILE_AUTO_MERGE))
          .withText("Auto-Merge", "Merge all non-conflicting changes.");
    }
  }
}
