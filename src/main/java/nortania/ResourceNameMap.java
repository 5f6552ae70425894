/*
 * Registry from ResourceKey to a KeyBinding that holds a display name and a shortcut, serving
 * display-name lookups. Entries keep registration order, and a missing key throws NamedException
 * instead of returning null.
 */
package nortania;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ResourceNameMap implements DisplayNameProvider {
  /**
   * LinkedHashMap keeps insertion order, which getKeys and getAll expose as read-only live views.
   */
  private final Map entries = new LinkedHashMap();

  @Override
  @NotNull
  public String getDisplayName(@NotNull ResourceKey key) {
    final KeyBinding keyBinding = (KeyBinding) entries.get(key);
    if (keyBinding == null) {
      throw new NamedException(key.getValue() + " missing");
    }
    final String s = keyBinding.name;
    return s;
  }

  public KeyBinding register(ResourceKey resourceKey, String name) {
    // Each key may be registered once; the display-name clash check below only prints a warning,
    // and the entry is still registered.
    Check.assertTrue(!entries.containsKey(resourceKey));
    if (!Debug.isRelease()) {
      // Check for duplicate names.
      Iterator iterator = entries.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry entry = (Map.Entry) iterator.next();
        KeyBinding keyBinding = (KeyBinding) entry.getValue();
        if (keyBinding.name.equals(name)) {
          System.err.println("Duplicate name: " + resourceKey + " vs. " + entry.getKey());
          // Stops at the first clash, so at most one line is printed per call.
          break;
        }
      }
    }
    KeyBinding keyBinding = new KeyBinding(name);
    entries.put(resourceKey, keyBinding);
    return keyBinding;
  }

  public Set getKeys() {
    return Collections.unmodifiableSet(entries.keySet());
  }

  public Map getAll() {
    return Collections.unmodifiableMap(entries);
  }

  @Nullable
  public Shortcut getShortcut(ResourceKey resourceKey) {
    KeyBinding keyBinding = (KeyBinding) entries.get(resourceKey);
    if (keyBinding == null) {
      throw new NamedException("No mapping for " + resourceKey + " found");
    }
    // The key must exist; the shortcut itself may be null.
    return keyBinding.keyStroke;
  }

  public boolean remove(ResourceKey resourceKey) {
    // True only when the key was present.
    return entries.remove(resourceKey) != null;
  }
}
