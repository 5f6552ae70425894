/*
 * Registers display names, the caller's group as category and, for the two take actions, default
 * shortcuts of the file compare actions in a ResourceNameMap. Each method puts all of its actions
 * under the one group it is given, so the caller decides how they are grouped in menus or
 * settings.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/**
 * Names, groups and default shortcuts of the file compare actions.
 */
public final class FileCompareActions {

  public static void registerFileActions(@NotNull String group, @NotNull ResourceNameMap names) {
    // Both entries go through the same map, so registering an action id again here would affect
    // the earlier entry for that id as the map handles it.
    names.register(EditorShortcuts.textSettingsAction, Messages.withEllipsis("Text Settings")).setCategory(group);
    names.register(EditorShortcuts.rememberAsDefaultAction, "Remember Settings as Default").setCategory(group);
  }

  public static void registerEditActions(@NotNull String group, @NotNull ResourceNameMap names) {
    // The arrow points away from the side whose changes are taken: Alt+Right takes left changes,
    // Alt+Left takes right changes.
    names.register(TextCompareActions.TAKE_LEFT, "Take Left Changes").setCategory(group)
        .setAccelerator(SWT.ALT, SWT.ARROW_RIGHT);
    names.register(TextCompareActions.TAKE_RIGHT, "Take Right Changes").setCategory(group)
        .setAccelerator(SWT.ALT, SWT.ARROW_LEFT);
  }

  public static void registerViewActions(@NotNull String group, @NotNull ResourceNameMap names) {
    // The view actions come from TextCompareActions, ActionIds and EditorShortcuts; all share the
    // group and none gets a default shortcut here.
    names.register(TextCompareActions.IGNORE_WHITESPACE, "Ignore Whitespace").setCategory(group);
    names.register(TextCompareActions.IGNORE_CASE, "Ignore Case Changes").setCategory(group);
    names.register(TextCompareActions.IGNORE_LINE_SEPARATORS, "Ignore Line Separators").setCategory(group);
    names.register(TextCompareActions.UNIFIED_SCROLL_BAR, "Unified Scroll Bar").setCategory(group);
    names.register(ActionIds.VIEW_SYNCHRONIZE_SCROLLING, "Synchronize Scrolling").setCategory(group);
    names.register(EditorShortcuts.syntaxAction, Messages.withEllipsis("Syntax Highlighting")).setCategory(group);
    names.register(EditorShortcuts.lineNumbersAction, "Show Line Numbers").setCategory(group);
  }
}
