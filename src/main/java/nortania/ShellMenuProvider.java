/*
 * Returns the shell's menu bar and prepares it on the first call. An existing bar has its items
 * disposed; if there is none, a new SWT.BAR menu is created and installed on the shell. Every
 * later call returns the same cached Menu.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

class ShellMenuProvider implements MenuProvider {
    private Menu menu;
    final Shell shell;
    final ActionContributions owner;

    ShellMenuProvider(final ActionContributions owner2, final Shell shell) {
        this.owner = owner2;
        this.shell = shell;
    }

    @NotNull
    @Override
    public Menu getMenu() {
        // Only the first call clears the bar. Later calls keep whatever items were added since.
        if (this.menu == null) {
            this.menu = shell.getMenuBar();
            if (this.menu != null) {
                // Reuse the shell's existing menu bar, but start it empty
                final MenuItem[] items = this.menu.getItems();
                int i = 0;

                // getItems returns an array taken before any disposal, so disposing each entry
                // does not shift the indices being walked.
                while (i < items.length) {
                    final MenuItem item = items[i];

                    item.dispose();
                    i++;
                }
            } else {
                this.menu = new Menu(shell, SWT.BAR);
                shell.setMenuBar(this.menu);
            }
        }

        return this.menu;
    }
}
