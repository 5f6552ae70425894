/*
 * Action registry for the file viewer dialog. The constructor binds close, reload, find, find-next
 * and hex-toggle actions to their keys. runCommand then adds all of those bindings to the dialog
 * shell's menu bar.
 */
package nortania;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

/**
 * Action registry of {@link FileViewerDialog}.
 *
 * @see EditorContext
 */
public final class ViewerActions extends EditorContext {

    /**
     * Key for the action that switches the view state between hex and text display.
     */
    public static final ResourceKey TOGGLE_HEX = ResourceKey.of("toggleHex");


    public ViewerActions(
        TextViewer viewer,
        FileViewerDialog dialog,
        @Nullable PatternOption viewOptions,
        HexViewState contentView,
        ApplicationContext view)
    {
        super(view.getEnvironment().getContributions().getActionSet(), view.getConfig());

        bind(AbstractWindow.CLOSE_ICON, dialog.createCloseAction());
        // The shared REFRESH key reloads the viewer contents through ToggleHexAction.
        bind(ActionMenuController.REFRESH, new ToggleHexAction(this, dialog));
        // One FindController serves both find and find-next; its createAction supplies the
        // find-next action.
        var finder = new FindController(viewOptions, viewer, contentView, view.getWorkspace().getSettingsStore(), dialog.getShellProvider());
        bind(EditorShortcuts.searchFindAction, finder);
        bind(EditorShortcuts.searchNextAction, finder.createAction());
        bind(TOGGLE_HEX, new HexViewToggle(contentView));
    }


    public void runCommand(ActionContributions contributions, Shell shell) {
        // Passes every binding made in the constructor to the shell's menu bar contributions.
        contributions.contributeToShell(getBindings(), null, shell);
    }
}
