/*
 * Stores one node of a settings tree as an insertion-ordered map from names to strings, booleans,
 * ints, longs, child nodes or NodeList child lists. Children are created only with their parent's
 * lock and change listener, so one lock guards the whole tree and one listener hears every change.
 * Setters call setChanged only when the stored value differs from the old one, and getters coerce
 * stored strings into the requested type. populate loads a nested Map/List structure into the
 * tree, and saveToMap writes it back out through a ValueWriter.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import com.miratra.io.PathMapper;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Settings2 extends LockedBase implements PropertyNode {

  /**
   * Keyed by the shared lock, so a PathMapper set on any node applies to every node of the same
   * tree. Weak keys let the entry go once the tree's lock is no longer reachable.
   */
  private static final Map<ThreadReadWriteLock, PathMapper> resources = Collections.synchronizedMap(new WeakHashMap<>());

  @SuppressWarnings("WeakerAccess")
  public static Settings2 createRoot() {
    // Builds a standalone tree with its own lock and a listener that ignores changes.
    return new Settings2(new ThreadReadWriteLock(), () -> {});
  }

  @Nullable
  public static PathMapper getResource(@NotNull PropertyNode node) {
    // Casts to LockedBase, so the node must be built on it.
    final ThreadReadWriteLock lock = ((LockedBase)node).lock;
    return resources.get(lock);
  }

  public static void setResource(@NotNull PropertyNode node, @NotNull PathMapper resource) {
    final ThreadReadWriteLock lock = ((LockedBase)node).lock;
    resources.put(lock, resource);
  }

  /**
   * A raw map whose values are String, Boolean, Integer, Long, Settings2 or NodeList, the types
   * that writeEntries accepts.
   */
  @NotNull
  private final Map values = new LinkedHashMap();

  @NotNull
  protected final ChangeListener changeListener;

  protected Settings2(@NotNull ThreadReadWriteLock lock, @NotNull ChangeListener changeListener) {
    super(lock);

    this.changeListener = changeListener;
  }

  @Override
  public boolean hasProperty(@NotNull String name) {
    lock.lockRead();
    try {
      return values.containsKey(name);
    } finally {
      lock.unlockRead();
    }
  }

  @Nullable
  @Override
  @Contract("_, !null -> !null")
  public String getString(@NotNull String key, @Nullable String defaultValue) {
    lock.lockRead();
    try {
      final String value = (String)getTyped(key, String.class);
      return value != null ? value : defaultValue;
    } finally {
      lock.unlockRead();
    }
  }

  @Override
  public void setString(@NotNull String name, @NotNull String value) {
    lock.lockWrite();
    try {
      // put returns the old value. A missing key, or an old value of another type, counts as a
      // change: an Integer 5 replaced by "5" is reported.
      if (!value.equals(values.put(name, value))) {
        changeListener.setChanged();
      }
    } finally {
      lock.unlockWrite();
    }
  }

  @Override
  public boolean getBoolean(@NotNull String name, boolean defaultValue) {
    lock.lockRead();
    try {
      return coerceBoolean(values.get(name), defaultValue);
    } finally {
      lock.unlockRead();
    }
  }

  @Override
  public void setBoolean(@NotNull String name, boolean value) {
    lock.lockWrite();
    try {
      final Object oldValue = values.put(name, value);
      // The default !value makes a missing or unreadable old value count as a change. A stored
      // "true" string replaced by true is not reported, although the stored type becomes Boolean.
      if (coerceBoolean(oldValue, !value) != value) {
        changeListener.setChanged();
      }
    } finally {
      lock.unlockWrite();
    }
  }

  @Override
  public int getInt(@NotNull String name, int defaultValue) {
    lock.lockRead();
    try {
      return coerceInt(values.get(name), defaultValue);
    } finally {
      lock.unlockRead();
    }
  }

  @Override
  public void setInt(@NotNull String name, int value) {
    lock.lockWrite();
    try {
      final Object oldValue = values.put(name, value);
      // value ^ 1 flips the lowest bit, so the default always differs from value. For 4 the
      // default is 5, so a missing key is reported as a change.
      if (coerceInt(oldValue, value ^ 1) != value) {
        changeListener.setChanged();
      }
    } finally {
      lock.unlockWrite();
    }
  }

  @SuppressWarnings("WeakerAccess")
  @Override
  public long getLong(@NotNull String name, long defaultValue) {
    lock.lockRead();
    try {
      // coerceLong accepts any Number, so an int stored by setInt reads back as a long.
      return coerceLong(values.get(name), defaultValue);
    } finally {
      lock.unlockRead();
    }
  }

  @Override
  public void setLong(@NotNull String name, long value) {
    lock.lockWrite();
    try {
      final Object oldValue = values.put(name, value);
      // Uses the same bit-flip default as setInt, so a missing old value counts as a change.
      if (coerceLong(oldValue, value ^ 1) != value) {
        changeListener.setChanged();
      }
    } finally {
      lock.unlockWrite();
    }
  }

  @Override
  @Nullable
  public PropertyNode findChild(@NotNull String name) {
    lock.lockRead();
    try {
      return (PropertyNode)getTyped(name, Settings2.class);
    } finally {
      lock.unlockRead();
    }
  }

  @NotNull
  @Override
  public PropertyNode getOrCreateChild(@NotNull String name) {
    return getOrCreateChild2(name);
  }

  @NotNull
  public Settings2 getOrCreateChild2(@NotNull String name) {
    lock.lockWrite();
    try {
      // Reuses an existing child node under the name. A new child shares this node's lock and
      // listener, which keeps the whole tree under one lock.
      Settings2 node = (Settings2)getTyped(name, Settings2.class);
      if (node == null) {
        node = new Settings2(lock, changeListener);
        values.put(name, node);
        changeListener.setChanged();
      }
      return node;
    } finally {
      lock.unlockWrite();
    }
  }

  @Nullable
  @Override
  public NodeList findChildList(@NotNull String name) {
    lock.lockRead();
    try {
      return (NodeList)getTyped(name, NodeList.class);
    } finally {
      lock.unlockRead();
    }
  }

  @NotNull
  @Override
  public NodeList getOrCreateChildList(@NotNull String name) {
    lock.lockWrite();
    try {
      // A new list gets the same lock and listener as this node.
      NodeList root = (NodeList)getTyped(name, NodeList.class);
      if (root == null) {
        root = new NodeList(lock, changeListener);
        values.put(name, root);
        changeListener.setChanged();
      }
      return root;
    } finally {
      lock.unlockWrite();
    }
  }

  @NotNull
  public Map toMap() {
    lock.lockRead();
    try {
      // Built under the read lock, which writeEntries asserts is held.
      Map map = new LinkedHashMap();
      saveToMap(map);
      return map;
    } finally {
      lock.unlockRead();
    }
  }

  public void readMap(@NotNull Map map) {
    lock.lockWrite();
    try {
      // populate takes no lock of its own; holding the write lock here makes the whole load appear
      // as one step to other threads.
      populate(map);
    } finally {
      lock.unlockWrite();
    }
  }

  @Override
  public void setLink(@NotNull String name, @NotNull String value) {
    lock.lockWrite();
    try {
      // Renames name to value. Nothing happens if name is missing or value already exists, so no
      // entry is overwritten. The moved entry goes to the end of the order: keys [a,b,c] with
      // setLink("a","d") become [b,c,d].
      if (!values.containsKey(name) || values.containsKey(value)) {
        return;
      }

      final Object oldValue = values.remove(name);
      values.put(value, oldValue);

      changeListener.setChanged();
    } finally {
      lock.unlockWrite();
    }
  }

  @Override
  public void remove(@NotNull String name) {
    lock.lockWrite();
    try {
      // A change is signalled only when a key is actually removed; clear does the same for an
      // empty map.
      if (!values.containsKey(name)) {
        return;
      }

      values.remove(name);
      changeListener.setChanged();
    } finally {
      lock.unlockWrite();
    }
  }

  @Override
  public void clear() {
    lock.lockWrite();
    try {
      if (values.isEmpty()) {
        return;
      }

      values.clear();

      changeListener.setChanged();
    } finally {
      lock.unlockWrite();
    }
  }

  void populate(@NotNull Map map) {
    for (final Object rawName : map.keySet()) {
      // Keys must be strings, or the cast throws. Entries absent from map are kept. Nested maps
      // merge into an existing child instead of replacing it, and lists append to the child list.
      final String name = (String)rawName;
      final Object value = map.get(name);
      if (value instanceof Map) {
        getOrCreateChild2(name).populate((Map)value);
      } else if (value instanceof List) {
        getOrCreateChildList(name).importFrom((List)value);
      } else if (value instanceof String) {
        setString(name, (String)value);
      } else if (value instanceof Boolean) {
        setBoolean(name, (Boolean)value);
      } else if (value instanceof Integer) {
        setInt(name, (Integer)value);
      } else if (value instanceof Long) {
        setLong(name, (Long)value);
      } else {
        // Any other value, such as a Double or null, stops the load, and entries handled before it
        // stay applied.
        throw new IllegalArgumentException(name + " - > " + Debug.dump(value));
      }
    }
  }

  public Set keySet() {
    lock.lockRead();
    try {
      // Returns a read-only view of the live key set, not a copy. It reflects later changes and is
      // read without the lock once returned.
      return Collections.unmodifiableSet(values.keySet());
    } finally {
      lock.unlockRead();
    }
  }

  void saveToMap(Map map) {
    ValueWriter writer = new MapWriter(this, map);
    writeEntries(writer);
  }

  private void writeEntries(ValueWriter writer) {
    // Callers must hold the lock; toMap takes it before saving.
    lock.assertHeld();

    // Loops over a copy of the names, so changes to values during writing cannot disturb the
    // iteration.
    final ArrayList<String> names = new ArrayList<>(values.keySet());
    for (final String name : names) {
      final Object object = values.get(name);
      if (object instanceof String) {
        writer.writeString(name, (String)object);
      } else if (object instanceof Integer) {
        writer.writeInteger(name, (Integer)object);
      } else if (object instanceof Long) {
        writer.writeLong(name, (Long)object);
      } else if (object instanceof Boolean) {
        writer.writeBoolean(name, (Boolean)object);
      } else if (object instanceof Settings2) {
        writer.writeNode(name, (Settings2)object);
      } else if (object instanceof NodeList) {
        writer.writeNodeList(name, (NodeList)object);
      } else {
        // A stored type outside the six handled above is treated as a bug.
        throw new BugException(Debug.dump(object));
      }
    }
  }

  @Nullable
  private Object getTyped(String name, Class type) {
    return ResourceUtils.castIfInstance(this.values.get(name), type);
  }

  private static boolean coerceBoolean(@Nullable Object value, boolean defaultValue) {
    if (value instanceof Boolean) {
      return (Boolean)value;
    }

    // Only the exact lowercase strings parse, so "TRUE" or "yes" give the default.
    if ("true".equals(value)) {
      return true;
    }

    if ("false".equals(value)) {
      return false;
    }

    return defaultValue;
  }

  private static int coerceInt(@Nullable Object value, int defaultValue) {
    if (value instanceof Integer) {
      return (Integer)value;
    }

    // A stored Long is not accepted and gives the default, as does text like "12.5"; "12" gives
    // 12.
    if (value instanceof String) {
      try {
        return Integer.parseInt((String)value);
      } catch (NumberFormatException ignored) {
        // pass
      }
    }

    return defaultValue;
  }

  private static long coerceLong(@Nullable Object value, long defaultValue) {
    // Any Number goes through longValue, so an Integer 7 gives 7.
    if (value instanceof Number) {
      return ((Number)value).longValue();
    }

    if (value instanceof String) {
      try {
        return Long.parseLong((String)value);
      } catch (NumberFormatException ignored) {
        // pass
      }
    }

    return defaultValue;
  }
}
