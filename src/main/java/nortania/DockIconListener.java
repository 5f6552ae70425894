package nortania;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public class DockIconListener {
    private static final Logger log = Log2.getLogger("dock.listener");
    private static final List shellStack = new ArrayList();

    /**
     * Makes the shell the first in the stack. If the dock icon is clicked, it will look for the first shell in the stack
     * to show it.
     *
     * @param shell new top-most shell
     * @see #removeShell
     */
    public static void pushShell(final @NotNull Shell shell) {
        shellStack.remove(shell);
        shellStack.add(0, shell);
    }

    /**
     * Removes the given shell from the tracked shells.
     * @param shell the shell to remove
     * @see #pushShell
     */
    public static void removeShell(final @NotNull Shell shell) {
        shellStack.remove(shell);
    }

    public static void addDockListener(final @NotNull Display display, final @NotNull Runnable noShellCallback) {
        display.addListener(SWT.Activate, event -> {
            log.info("Dock icon clicked");

            for (final Iterator iterator = shellStack.iterator(); iterator.hasNext(); ) {
                Shell shell = (Shell) iterator.next();
                if (!shell.isDisposed()) {
                    shell.setMinimized(false);
                    shell.forceActive();
                    event.doit = false;
                    return;
                }
                iterator.remove();
                final Throwable throwable = new Throwable();
                log.error("Shell is already disposed", throwable);
            }

            if (display.getShells().length > 0) {
                event.doit = false;
                return;
            }
            event.doit = true;
            noShellCallback.run();
        });
    }
}
