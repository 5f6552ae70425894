/*
 * A menu item wrapping a nested menu. Visitors receive the menu through visitMenu, getMenu returns
 * it directly, and the text form uses the menu's title.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

final class SubMenuItem implements MenuItem2 {
    private final Menu2 menu;

    public SubMenuItem(Menu2 menu) {
        this.menu = menu;
    }

    @Override
    public void accept(@NotNull MenuVisitor handler) {
        handler.visitMenu(menu);
    }

    @Override
    public String toString() {
        return "menu " + menu.getTitle();
    }

    public Menu2 getMenu() {
        return menu;
    }
}
