/*
 * Binds each search-result action to a resource key: close, open, both reveals, view, both
 * deletes, copy name and copy path. Every action except close receives the same SearchModel, so
 * they act on whatever it currently holds. The menu and toolbar fillers look up their actions by
 * key only when they run. Every key they request must therefore have been bound in the
 * constructor.
 */
package nortania;

import org.eclipse.swt.widgets.Shell;

public final class FindResultActions extends EditorContext {
    public static final ResourceKey REVEAL = ResourceKey.of("reveal");
    public static final ResourceKey REVEAL_AND_CLOSE = ResourceKey.of("revealAndClose");

    public FindResultActions(SearchModel model, FindInDialog dialog, ApplicationContext context) {
        super(context.getEnvironment().getActionSupport().getResolver(), context.getConfig());
        bind(AbstractWindow.CLOSE_ICON, dialog.createCloseAction());
        bind(ActionMenuController.EDIT, new OpenAction(context, dialog, model));
        // The boolean separates the two reveal variants: false here for plain reveal, true on the
        // next line for reveal-and-close.
        bind(REVEAL, new RevealAction2(dialog, false, context, model));
        bind(REVEAL_AND_CLOSE, new RevealAction2(dialog, true, context, model));
        bind(ActionMenuController.VIEWER, new FileSearchTask(context, model));
        bind(ActionMenuController.DELETE_PHYSICALLY, new DeleteAction(model, dialog, context.getNotifier(), context.getFileCache()));
        bind(ActionMenuController.DELETE_TO_TRASH, new TrashAction(model, dialog, context.getWorkspace().getFileSystem(), context.getFileCache()));
        bind(ActionMenuController.COPY_NAME, PathCopyAction.fileNameCopy(model));
        bind(ActionMenuController.COPY_PATH, PathCopyAction.absolutePathCopy(model));
    }

    /**
     * Registers every bound action with the given shell through the contributions target, passing
     * null as the second argument.
     */
    public void applyTo(ActionContributions targets, Shell shell) {
        targets.contributeToShell(getBindings(), null, shell);
    }

    public MenuFiller buildMenu() {
        // The bindings map is read once and captured by the filler. The resulting order is
        // reveal-and-close, reveal, viewer and edit, then a separator, both deletes, another
        // separator, and copy-name.
        ActionRegistry2 bindings = getBindingsMap();
        return m -> {
            addRevealItems(bindings, m);
            m.addItem(bindings.requireAction(ActionMenuController.VIEWER));
            m.addItem(bindings.requireAction(ActionMenuController.EDIT));
            m.flagSeparatorPending();
            m.addItem(bindings.requireAction(ActionMenuController.DELETE_PHYSICALLY));
            m.addItem(bindings.requireAction(ActionMenuController.DELETE_TO_TRASH));
            m.flagSeparatorPending();
            addOpenItem(bindings, m);
        };
    }

    public MenuFiller buildToolbar() {
        ActionRegistry2 bindings = getBindingsMap();
        return m -> {
            addRevealItems(bindings, m);
            m.flagSeparatorPending();
            addOpenItem(bindings, m);
        };
    }

    private void addRevealItems(ActionRegistry2 bindings, MenuBuilder m) {
        m.addItem(bindings.requireAction(REVEAL_AND_CLOSE));
        m.addItem(bindings.requireAction(REVEAL));
    }

    private void addOpenItem(ActionRegistry2 bindings, MenuBuilder m) {
        m.addItem(bindings.requireAction(ActionMenuController.COPY_NAME));
    }
}
