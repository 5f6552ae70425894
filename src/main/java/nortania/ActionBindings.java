/*
 * Presents the action registry's stores as a ValueStore of shortcuts. Reads query the key map,
 * passing along the default shortcut registered in the name map. Writes hand the key map a set of
 * changed bindings, then refresh the context registry.
 */
package nortania;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ActionBindings
implements ValueStore {
    final ActionRegistry owner;

    ActionBindings(ActionRegistry actionRegistry) {
        this.owner = actionRegistry;
    }

    @Override
    @Nullable
    public Shortcut getValue(@NotNull ResourceKey resourceKey) {
        return this.owner.keymapStore.getKeyStroke(resourceKey, this.owner.actionRegistry.getShortcut(resourceKey));
    }

    @Override
    public void setValues(@NotNull Map map) {
        Shortcut shortcut;
        // Keys from the incoming map are unioned with every registered key. A registered key
        // absent from the map therefore reads as null and, if its default is non-null, is recorded
        // as a null binding. Values are cast to Shortcut, so any other value type throws.
        Set<ResourceKey> allKeys = new HashSet<>(map.keySet());
        allKeys.addAll(this.owner.actionRegistry.getKeys());

        // Only bindings that differ from the defaults are stored
        Map<ResourceKey, Shortcut> changedBindings = new HashMap<>();
        for (ResourceKey resourceKey : allKeys) {
            shortcut = (Shortcut) map.get(resourceKey);
            if (Objects.equals(shortcut, this.owner.actionRegistry.getShortcut(resourceKey))) continue;
            changedBindings.put(resourceKey, shortcut);
        }
        this.owner.keymapStore.setBindings(changedBindings);
        
        this.owner.actionMap.refreshAll();
    }

}
