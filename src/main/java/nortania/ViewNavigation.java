package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Search entries for the text of the file preview of the directory compare window.
 */
public final class ViewNavigation {

  public static void registerViewActions(@NotNull Menu2 menu, @NotNull ItemFactory factory, @NotNull DisplayNameProvider names) {
    menu.addAction(EditorShortcuts.searchFindAction, names, factory);
    menu.addAction(EditorShortcuts.searchNextAction, names, factory);
    menu.addAction(EditorShortcuts.searchPreviousAction, names, factory);
  }
}
