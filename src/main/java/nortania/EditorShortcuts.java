/*
 * Names the text editor action keys, gives them default accelerators and adds them to menus and
 * action registries. The add*Menu methods register a display name and accelerators for each key in
 * a ResourceNameMap. The register*Actions methods then add menu entries for the same keys in a
 * fixed order. bindViewShortcuts attaches concrete actions to the view keys of a compare view.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/**
 * Action keys of the text editors (edit, search, go to line, view settings): their names and default
 * shortcuts, their menu entries and the view actions bound for a compare view.
 */
public final class EditorShortcuts {
  public static final ResourceKey undoAction = ResourceKey.of("edit-undo");
  public static final ResourceKey redoAction = ResourceKey.of("edit-redo");
  public static final ResourceKey cutAction = ResourceKey.of("edit-cut");
  public static final ResourceKey copyAction = ResourceKey.of("edit-copy");
  public static final ResourceKey pasteAction = ResourceKey.of("edit-paste");
  public static final ResourceKey selectAllAction = ResourceKey.of("edit-select-all-text");
  public static final ResourceKey searchFindAction = ResourceKey.of("edit-find");
  public static final ResourceKey searchNextAction = ResourceKey.of("edit-find-next");
  public static final ResourceKey searchPreviousAction = ResourceKey.of("edit-find-previous");
  public static final ResourceKey replaceAction = ResourceKey.of("edit-replace");
  public static final ResourceKey gotoLineAction = ResourceKey.of("goto-line");
  public static final ResourceKey syntaxAction = ResourceKey.of("view-syntax-highlighting");
  public static final ResourceKey lineNumbersAction = ResourceKey.of("view-line-numbers");
  public static final ResourceKey textSettingsAction = ResourceKey.of("view-text-settings");
  public static final ResourceKey rememberAsDefaultAction = ResourceKey.of("view-remember-as-default");

  /**
   * Each register call returns the entry its accelerator is set on, so name and shortcut are
   * defined together.
   */
  public static void addEditMenu(@NotNull ResourceNameMap names) {
    names.register(undoAction, "Undo").setAccelerator(KeyModifiers.primaryModifier, 'Z');
    // Redo gets two shortcuts: the primary modifier with Y, and Command+Shift+Z.
    names.register(redoAction, "Redo").setAccelerators(KeyModifiers.primaryModifier, 'Y', SWT.COMMAND | SWT.SHIFT, 'Z');
    names.register(cutAction, "Cut").setAccelerator(KeyModifiers.primaryModifier, 'X');
    names.register(copyAction, "Copy").setAccelerator(KeyModifiers.primaryModifier, 'C');
    names.register(pasteAction, "Paste").setAccelerator(KeyModifiers.primaryModifier, 'V');
    names.register(selectAllAction, "Select All").setAccelerator(KeyModifiers.primaryModifier, 'A');
  }

  /**
   * withReplace decides whether the replace key gets a name here; registerSearchActions takes the
   * same flag for its menu entry, so passing the same value keeps the two in step.
   */
  public static void addSearchMenu(boolean withReplace, @NotNull ResourceNameMap names) {
    names.register(searchFindAction, Messages.withEllipsis("Find")).setAccelerator(KeyModifiers.primaryModifier, 'F');
    if (withReplace) {
      // Replace is bound to Ctrl+H and to Command+Alt+F, not to the primary modifier.
      names.register(replaceAction, Messages.withEllipsis(EditorStrings.replace()))
          .setAccelerators(SWT.CTRL, 'H', SWT.COMMAND | SWT.ALT, 'F');
    }
    // A modifier of 0 means F3 alone finds the next match; Command+G is the second binding.
    names.register(searchNextAction, EditorStrings.nextFindLabel()).setAccelerators(0, SWT.F3, SWT.COMMAND, 'G');
    // Adding Shift to either binding of Find Next gives Find Previous: Shift+F3 or
    // Command+Shift+G.
    names.register(searchPreviousAction, EditorStrings.previousFindLabel())
        .setAccelerators(SWT.SHIFT, SWT.F3, SWT.COMMAND | SWT.SHIFT, 'G');
  }

  /**
   * Adds the edit entries in three groups split by separators: undo and redo, then the clipboard
   * actions, then select all.
   */
  public static void registerEditActions(@NotNull Menu2 menu, @NotNull ItemFactory factory, @NotNull DisplayNameProvider names) {
    menu.addAction(undoAction, names, factory);
    menu.addAction(redoAction, names, factory);
    menu.addSeparator();
    menu.addAction(cutAction, names, factory);
    menu.addAction(copyAction, names, factory);
    menu.addAction(pasteAction, names, factory);
    menu.addSeparator();
    menu.addAction(selectAllAction, names, factory);
  }

  /**
   * Find comes first, replace follows only when withReplace is set, and next and previous always
   * come last.
   */
  public static void registerSearchActions(@NotNull Menu2 menu, boolean withReplace, @NotNull ItemFactory factory, @NotNull DisplayNameProvider names) {
    menu.addAction(searchFindAction, names, factory);
    if (withReplace) {
      menu.addAction(replaceAction, names, factory);
    }
    menu.addAction(searchNextAction, names, factory);
    menu.addAction(searchPreviousAction, names, factory);
  }

  public static void registerSyntaxActions(@NotNull Menu2 menu, @NotNull ItemFactory factory, @NotNull DisplayNameProvider names) {
    menu.addAction(syntaxAction, names, factory);
  }

  /**
   * Adds line numbers, text settings and remember-as-default in that order, with no separators.
   */
  public static void registerViewActions(@NotNull Menu2 menu, @NotNull ItemFactory factory, @NotNull DisplayNameProvider names) {
    menu.addAction(lineNumbersAction, names, factory);
    menu.addAction(textSettingsAction, names, factory);
    menu.addAction(rememberAsDefaultAction, names, factory);
  }

  public static void registerGotoLine(@NotNull Menu2 menu, @NotNull ItemFactory factory, @NotNull DisplayNameProvider names) {
    menu.addAction(gotoLineAction, names, factory);
  }

  /**
   * Binds the go-to-line, line-number and text-settings actions of a compare view.
   */
  public static void bindViewShortcuts(@NotNull ComparisonGroup view, @NotNull EditorSettings2 settings, boolean withLineNumbers,
      @NotNull ShellProvider shell, @NotNull Action settingsAction, @NotNull ActionRegistryImpl registry, @NotNull ActionResolver resolver) {
    // The go-to-line action is always bound; it gets the shell so it has a parent for its dialog.
    registry.register(gotoLineAction, new LineNavigationAction(view, shell), resolver);
    // Without line numbers the key stays unbound in this registry, while text settings below is
    // still bound.
    if (withLineNumbers) {
      registry.register(lineNumbersAction, new LineNumbersToggle(view, settings.getShowLineNumbers()), resolver);
    }
    registry.register(textSettingsAction, settingsAction, resolver);
  }

  /**
   * Check box action that keeps its checked state, the stored line-number setting and the view's
   * lock state equal.
   */
  private static final class LineNumbersToggle extends Action {
    private final ComparisonGroup view;
    private final BooleanSetting2 setting;

    LineNumbersToggle(@NotNull ComparisonGroup view, @NotNull BooleanSetting2 setting) {
      this.view = view;
      this.setting = setting;
      setCheckable(true);
      // The check mark starts from the stored setting, so it matches what was saved before.
      setChecked(setting.getValue());
    }

    @Override
    protected void execute() {
      // Flips the state itself: a checked action becomes unchecked, and the new value is stored in
      // the setting and passed to view.setLocked.
      boolean show = !isChecked();
      setChecked(show);
      setting.setValue(show);
      view.setLocked(show);
    }
  }
}
