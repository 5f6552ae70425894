package nortania;

import org.jetbrains.annotations.NotNull;

public abstract class MenuVisitor {
    // invariant: either method of the visitor is active, or current == null
    private MenuItem2 current;

    protected MenuVisitor() {
    }

    @NotNull MenuItem2 getCurrent() {
        return (MenuItem2) Check.notNull(current);
    }

    protected void visitSeparator() {
        // default impl does nothing, override in subclass
    }

    protected void visitAction(@NotNull ResourceKey action) {
    }

    protected void visitMenu(@NotNull Menu2 menu) {
    }

    protected void visitId(@NotNull String id) {
    }

    void dispatch(@NotNull MenuItem2 item) {
        current = item;
        try {
            item.accept(this);
        } finally {
            current = null;
        }
    }

}
