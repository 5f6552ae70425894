/*
 * Turns an ordered list of Menu2 contributors into SWT menu content and lets visitors walk them.
 * populate renders every contributor through a MenuRenderer whose submenu, titled after the
 * contributor, is created inside whatever menu the given MenuProvider returns, and all
 * contributors share one MnemonicAssigner. Shell setup populates first and then passes each popup
 * contributor to an ItemOpener. Popup visits see the main contributors before the popup ones, and
 * collectValues records that same visiting order into a map.
 */
package nortania;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ActionContributions {
    /**
     * Main contributors in insertion order, appended by addContributor and pruned by updateAll
     * when a menu ends up with no items.
     */
    private final List contributors = new ArrayList();
    /**
     * Visited only after the main contributors, by contributeToPopup and attachShell.
     */
    private final List popupContributors = new ArrayList();

    public void contributeTo(@NotNull MenuVisitor visitor) {
        Iterator iterator = this.contributors.iterator();

        while(iterator.hasNext()) {
            Menu2 menu = (Menu2)iterator.next();
            visitor.visitMenu(menu);
        }

    }

    public void contributeToPopup(@NotNull MenuVisitor visitor) {
        // The main contributors are visited first, so a visitor sees them ahead of the popup-only
        // menus.
        this.contributeTo(visitor);
        Iterator iterator = this.popupContributors.iterator();

        while(iterator.hasNext()) {
            Menu2 menu = (Menu2)iterator.next();
            visitor.visitMenu(menu);
        }

    }

    public void addContributor(@NotNull Menu2 menu) {
        this.contributors.add(menu);
    }

    public void contributeToShell(@NotNull ActionRegistry2 registry, @Nullable ActionDispatcher dispatcher, @NotNull Shell shell) {
        // Menus are rendered before attachShell runs, so the registry and shell are filled before
        // popup contributors are opened against them.
        this.populate(registry, dispatcher, new ShellMenuProvider(this, shell));
        this.attachShell(registry, shell);
    }

    public void addToMenu(@NotNull ActionRegistry2 registry, @Nullable ActionDispatcher dispatcher, @NotNull Menu menu) {
        this.populate(registry, dispatcher, () -> {
            return menu;
        });
    }

    public void updateAll() {
        Iterator iterator = this.contributors.iterator();

        while(iterator.hasNext()) {
            Menu2 menu = (Menu2)iterator.next();
            // Each menu is flattened before its item count is read, so the emptiness test applies
            // to the flattened form.
            menu.flatten();
            if (menu.itemCount() == 0) {
                // Removing through the iterator keeps the loop valid; calling remove on the list
                // here would throw ConcurrentModificationException.
                iterator.remove();
            }
        }

    }

    public Map collectValues(SearchNameProvider nameProvider, String prefix) {
        // LinkedHashMap keeps entries in the order MapRecorder is called during the popup visit.
        LinkedHashMap values = new LinkedHashMap();
        this.contributeToPopup(new MapRecorder(this, nameProvider, prefix, values));
        return values;
    }

    private void attachShell(@NotNull ActionRegistry2 registry, @NotNull Shell shell) {
        ItemOpener opener = new ItemOpener(this, registry, shell);
        Iterator iterator = this.popupContributors.iterator();

        while(iterator.hasNext()) {
            Menu2 menu = (Menu2)iterator.next();
            menu.accept(opener);
        }

    }

    private void populate(@NotNull ActionRegistry2 registry, @Nullable ActionDispatcher dispatcher, MenuProvider menuProvider) {
        // One assigner is shared by every contributor rendered in this call.
        MnemonicAssigner mnemonics = MnemonicAssigner.create();
        Iterator iterator = this.contributors.iterator();

        while(iterator.hasNext()) {
            Menu2 menu = (Menu2)iterator.next();
            // The submenu is created only when the renderer calls this supplier, and it is added
            // to the menu that menuProvider returns at that moment.
            Supplier subMenuSupplier = () -> {
                return MenuBuilder2.addSubMenu(menu.getTitle(), menuProvider.getMenu(), mnemonics);
            };
            (new MenuRenderer(registry, dispatcher, new ActionInvoker(), subMenuSupplier)).render(menu);
        }

        // Runs once, after every contributor has been rendered against the shared assigner.
        mnemonics.assign();
    }
}
