/*
 * A menu visitor whose only action is to call flatten on each submenu it is handed.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class MenuExpander extends MenuVisitor {

    final Menu2 menu;

    MenuExpander(Menu2 menu) {
        this.menu = menu;
    }

    @Override
    public void visitMenu(@NotNull Menu2 subMenu) {
        subMenu.flatten();
    }

}
