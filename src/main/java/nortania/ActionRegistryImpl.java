/*
 * Keeps actions in a map keyed by ResourceKey, filled by registration and read by lookups.
 * register passes an action through an ActionResolver, then registerAction stores the resolved
 * action under its own key and rejects a key already present with BugException. requireAction
 * builds on getAction and throws NamedException carrying the key when nothing is found;
 * getAllActions calls it for each stored key.
 */
package nortania;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ActionRegistryImpl implements ActionRegistry2 {
    private final Map actions = new HashMap();
    private final ActionRegistry2 parent = null;

    @Override
    @Nullable
    public Action getAction(@NotNull ResourceKey key) {
        Action action = (Action)this.actions.get(key);
        if (action == null && this.parent != null) {
            action = this.parent.getAction(key);
        }

        return action;
    }

    @Override
    @NotNull
    public Action requireAction(@NotNull ResourceKey key) {
        Action action = this.getAction(key);
        if (action == null) {
            throw new NamedException(key.toString());
        } else {
            action = (Action)Check.requireNonNull(action);
            return action;
        }
    }

    @Override
    @NotNull
    public Set getActionIds() {
        // The view is read-only but live, so keys registered later show up in it while callers
        // cannot remove entries.
        Set ids = Collections.unmodifiableSet(this.actions.keySet());
        return ids;
    }

    public void register(@NotNull ResourceKey key, @NotNull Action action, @NotNull ActionResolver resolver) {
        Action resolved = resolver.resolve(action, key);
        // The key used for storage comes from the resolved action, not from the key argument, so
        // the resolver decides where the action ends up.
        this.registerAction(resolved);
    }

    public void registerAction(@NotNull Action action) {
        ResourceKey key = (ResourceKey)Check.requireNonNull(action.getKey());
        if (this.actions.containsKey(key)) {
            throw new BugException("Duplicate action " + key);
        } else {
            this.actions.put(key, action);
        }
    }

    @NotNull
    public Collection getAllActions() {
        // Collecting into a HashSet drops actions that are equal to one another.
        Set result = new HashSet();
        Iterator iterator = this.actions.keySet().iterator();

        while(iterator.hasNext()) {
            ResourceKey key = (ResourceKey)iterator.next();
            result.add(this.requireAction(key));
        }

        return result;
    }
}
