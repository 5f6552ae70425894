/*
 * Base visitor that goes into each submenu by having it accept this same visitor, so subclasses
 * also see the nested items.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public abstract class RecursiveMenuVisitor extends MenuVisitor {
    protected RecursiveMenuVisitor() {
    }

    @Override
    protected void visitMenu(@NotNull Menu2 menu) {
        menu.accept(this);
    }

}
