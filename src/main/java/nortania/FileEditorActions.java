package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Names, group and default shortcuts of the line actions of the text editors.
 */
public final class FileEditorActions {

  public static void registerActions(@NotNull String group, @NotNull ResourceNameMap names) {
    names.register(EditorShortcuts.gotoLineAction, Messages.withEllipsis(EditorStrings.goToLineTitle())).setCategory(group)
        .setAccelerator(KeyModifiers.primaryModifier, 'L');
  }
}
