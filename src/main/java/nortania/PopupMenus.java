/*
 * Static helpers that build an SWT pop-up menu from a DockMenuProvider, or from a MenuFiller
 * wrapped in MenuFillerAdapter, and open it at a display position. Every path goes through
 * createMenu, which parents the menu on a shell and lets the provider fill it, and then through
 * openMenu, which places and shows it. Hiding the menu runs an optional callback and then disposes
 * the menu. Disposal in turn calls the provider's onHide.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PopupMenus {
    private static final Logger log = Log2.getLogger("q.menu");


    public static void showPopupMenu(final @NotNull Control control, final @NotNull MenuFiller menuFiller) {
        showProviderMenu(control, new MenuFillerAdapter(menuFiller));
    }

    public static void showProviderMenu(final @NotNull Control control, final @NotNull DockMenuProvider provider) {
        final org.eclipse.swt.widgets.Menu menu = createMenu(provider, control.getShell(), null);

        final Rectangle bounds = control.getBounds();
        // Bounds are relative to the parent, so mapping from the parent to the display (null
        // target) gives the control's bottom-left corner in screen coordinates. For example,
        // bounds with x 10, y 20 and height 30 map the parent point (10, 50).
        final Point location = control.getDisplay().map(control.getParent(), null, bounds.x, bounds.y + bounds.height);
        openMenu(menu, location, null);
    }

    public static void showMenuAt(final @NotNull MenuFiller menuFiller, final int absX, final int absY, final Control trackedControl) {
        showMenuAtWithFlag(menuFiller, absX, absY, false, trackedControl);
    }

    public static void showMenuAtWithFlag(final @NotNull MenuFiller menuFiller, final int absX, final int absY, final boolean keepShortcutList,
                                          final Control trackedControl) {
        // keepShortcutList is passed to the adapter, and showMenuAt always passes false.
        final DockMenuProvider menuProvider = new MenuFillerAdapter(keepShortcutList, menuFiller);
        showMenuAtPoint(menuProvider, new Point(absX, absY), trackedControl);
    }

    public static void showMenuAtCursor(final @NotNull MenuFiller menuFiller, final @NotNull Control control) {
        final DockMenuProvider menuProvider = new MenuFillerAdapter(menuFiller);
        // The cursor location is already in display coordinates, so no mapping is needed.
        showMenuAtPoint(menuProvider, control.getDisplay().getCursorLocation(), control);
    }

    public static void showMenuAtPoint(final @NotNull DockMenuProvider provider, final @NotNull Point absolute,
                                       final Control trackedControl) {
        // trackedControl must be non-null because its shell owns the menu. No hover point is
        // passed to the provider.
        showMenu(provider, absolute, null, trackedControl.getShell(), null);
    }

    public static void showMenuAtPointOn(final @NotNull DockMenuProvider provider, final @NotNull Point onControl,
                                         final @NotNull Control control) {
        showMenuAtPointWithCallback(provider, onControl, control, null);
    }

    public static void showMenuAtPointWithCallback(final @NotNull DockMenuProvider provider, final @NotNull Point onControl,
                                                   final @NotNull Control control, final @Nullable Runnable hideCallback) {
        final Shell shell = control.getShell();
        // convert the on-control coordinates to absolute display coordinates, so the menu can be placed correctly
        final Point onDisplay = control.toDisplay(onControl);
        // Unlike the other paths, this one also hands the control-relative point to the provider
        // as its hover point.
        showMenu(provider, onDisplay, onControl, shell, hideCallback);
    }

    private static @NotNull org.eclipse.swt.widgets.Menu createMenu(final @NotNull DockMenuProvider provider, final Shell shell, @Nullable Point hoverPoint) {
        final org.eclipse.swt.widgets.Menu menu = new org.eclipse.swt.widgets.Menu(shell, SWT.POP_UP);
        provider.showMenu(menu, hoverPoint);
        // onHide is tied to disposal, so it runs whenever the menu is disposed, including the
        // deferred disposal after the menu hides.
        menu.addListener(SWT.Dispose, event -> provider.onHide());
        return menu;
    }

    private static void showMenu(final @NotNull DockMenuProvider provider, final @NotNull Point absolute, final @Nullable Point onControl,
                                 final @NotNull Shell shell, final @Nullable Runnable hideCallback) {
        final org.eclipse.swt.widgets.Menu menu = createMenu(provider, shell, onControl);

        log.debug("Showing popup for shell " + Debug.dump(shell));
        openMenu(menu, absolute, hideCallback);
    }

    private static void openMenu(final @NotNull Menu menu, final @NotNull Point absolute, final @Nullable Runnable hideCallback) {
        menu.setLocation(absolute);
        menu.addListener(SWT.Hide, event -> {
            if (hideCallback != null) {
                hideCallback.run();
            }
            // Disposal is deferred to a later event-loop turn instead of happening while the Hide
            // event is still being dispatched. As a result, hideCallback always runs before the
            // provider's onHide.
            event.display.asyncExec(() -> menu.dispose());
        });
        menu.setVisible(true);
    }
}
