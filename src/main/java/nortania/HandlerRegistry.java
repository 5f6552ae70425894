/*
 * Maps string ids to consumers, and on dispatch passes the given menu builder to the consumer
 * registered for that id.
 */
package nortania;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

//-- dispatch menu actions -------------------------------------------------------------------------------------------

/**
 * dispatch actions registered for an id
 */
public final class HandlerRegistry implements ActionDispatcher {

    private final Map handlers = new HashMap();

    @Override
    public void dispatch(String id, MenuBuilder2 handler) {
        // An id with no consumer is treated as a programming error and throws BugException, rather
        // than leaving the menu item out.
        Consumer consumer = (Consumer) handlers.get(id);
        if (consumer == null) {
            throw new BugException("No handler registered for " + id);
        }
        consumer.accept(handler);
    }

    public void register(@NotNull String id, @NotNull Consumer consumer) {
        // The check asserts that the id is new before put could replace an earlier consumer, so
        // each id is meant to have one handler.
        Check.assertTrue(!handlers.containsKey(id));
        handlers.put(id, consumer);
    }

}
