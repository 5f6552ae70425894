/*
 * Renders a menu tree into a MenuBuilder2. Separators become pending separators, action keys are
 * looked up in the registry and passed to the invoker, and ids go to the optional dispatcher. Each
 * submenu gets a new renderer bound to a child builder. render visits the items and then flushes
 * the builder.
 */
package nortania;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * has to be instantiated separately for each menu, since 'handler' stores the menu target
 */
public final class MenuRenderer extends MenuVisitor {
    private final MenuBuilder2 handler;
    private final ActionRegistry2 context;
    private final ActionDispatcher dispatcher;
    private final ActionInvoker invoker;

    public MenuRenderer(ActionRegistry2 context, @Nullable ActionDispatcher dispatcher, ActionInvoker invoker, Supplier target) {
        // The supplier is wrapped in a new top-level builder; nested renderers use the private
        // constructor with a submenu builder instead.
        this(context, dispatcher, invoker, new MenuBuilder2(target));
    }

    private MenuRenderer(ActionRegistry2 context, @Nullable ActionDispatcher dispatcher, ActionInvoker invoker, MenuBuilder2 handler) {
        this.context = context;
        this.dispatcher = dispatcher;
        this.invoker = invoker;
        this.handler = handler;
    }

    @Override
    public void visitSeparator() {
        handler.markSeparatorPending();
    }

    @Override
    public void visitAction(@NotNull ResourceKey key) {
        Action action = context.getAction(key);
        // A key with no registered action is skipped, so its item does not appear.
        if (action == null) {
            return;
        }
        invoker.invoke(action, handler);
    }

    @Override
    public void visitMenu(@NotNull Menu2 menu) {
        // The child renderer shares the registry, dispatcher and invoker but writes into the
        // submenu builder, and its render flushes that submenu before control returns here.
        new MenuRenderer(context, dispatcher, invoker, handler.subMenu(menu.getTitle())).render(menu);
    }

    @Override
    public void visitId(@NotNull String id) {
        // Without a dispatcher, id items add nothing to the menu.
        if (dispatcher!=null) {
            dispatcher.dispatch(id, handler);
        }
    }

    public void render(Menu2 menu) {
        menu.accept(this);
        // flush any pending items
        handler.flush();
    }

}
