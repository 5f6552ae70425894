/*
 * Wraps a PrimitiveStoreImpl over a PropertyNode and moves values still held under older per-type
 * locations into the base store the first time any accessor touches their name. create checks
 * three key lists and returns a plain PrimitiveStoreImpl when none of them exists. Each getter and
 * setter runs in a write transaction and first calls getString, which does the move, before
 * delegating to the superclass.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CachingPrimitiveStore extends PrimitiveStoreImpl {
  private final PropertyNode store;
  /**
   * Each list stays null when absent at creation and is set to null once emptied, so later calls
   * skip its lookup.
   */
  @Nullable
  private PropertyTree stringKeys;
  @Nullable
  private PropertyTree booleanKeys;
  @Nullable
  private PropertyTree intKeys;

  public static PrimitiveStore create(@NotNull PropertyNode node) {
    PropertyTree stringKeys = node.findChildList("primitives.stringKeys");
    PropertyTree booleanKeys = node.findChildList("primitives.booleanKeys");
    PropertyTree intKeys = node.findChildList("primitives.intKeys");

    // A caching store is returned if any one of the three lists is present.
    return (stringKeys == null && booleanKeys == null && intKeys == null)
           ? new PrimitiveStoreImpl(node)
           : new CachingPrimitiveStore(node, stringKeys, booleanKeys, intKeys);
  }

  private CachingPrimitiveStore(@NotNull PropertyNode store,
                                @Nullable PropertyTree stringKeys,
                                @Nullable PropertyTree booleanKeys,
                                @Nullable PropertyTree intKeys) {
    super(store);
    this.store = store;
    this.stringKeys = stringKeys;
    this.booleanKeys = booleanKeys;
    this.intKeys = intKeys;
  }

  @Override
  @Nullable
  public String getString(@NotNull String name, @Nullable String def) {
    return (String)store.runInWriteTransaction(() -> {
      // move a value still stored under the old per-type keys to its new place
      if (stringKeys != null) {
        // A match means this name still has a value under the old string location.
        PropertyNode child = stringKeys.findNode("", name);
        if (child != null) {
          String childKey = "primitives.strings." + name;
          // def is passed as the fallback, so if the old entry is missing, def is what gets
          // written to the new place.
          super.setString(name, store.getString(childKey, def));
          store.remove(childKey);
          stringKeys.removeNode(child);
          // Dropping the list key and nulling the field once the last name has moved ends
          // migration for this type.
          if (stringKeys.isEmpty()) {
            store.remove("primitives.stringKeys");
            stringKeys = null;
          }
        }
      }

      if (booleanKeys != null) {
        PropertyNode child = booleanKeys.findNode("", name);
        if (child != null) {
          String childKey = "primitives.booleans." + name;
          // Boolean values are copied through setString, so they move in their stored string form.
          super.setString(name, store.getString(childKey, def));
          store.remove(childKey);
          booleanKeys.removeNode(child);
          if (booleanKeys.isEmpty()) {
            store.remove("primitives.booleanKeys");
            booleanKeys = null;
          }
        }
      }

      if (intKeys != null) {
        PropertyNode child = intKeys.findNode("", name);
        if (child != null) {
          String childKey = "primitives.ints." + name;
          super.setString(name, store.getString(childKey, def));
          store.remove(childKey);
          intKeys.removeNode(child);
          if (intKeys.isEmpty()) {
            store.remove("primitives.intKeys");
            intKeys = null;
          }
        }
      }

      // The read happens after any move, so a value moved by this call is returned.
      return super.getString(name, def);
    });
  }

  @Override
  public void setString(@NotNull String name, @Nullable String value) {
    store.runInWriteTransaction(() -> {
      // The old entry must be moved first; otherwise a later read would find it and overwrite the
      // value written here.
      getString(name, null);
      super.setString(name, value);
      return null;
    });
  }

  @Override
  public boolean getBoolean(@NotNull String nodeName, boolean defaultValue) {
    // The transaction result is cast back to Boolean before unboxing.
    return (Boolean)Check.requireNonNull((Boolean)store.runInWriteTransaction(() -> {
      getString(nodeName, null);
      return super.getBoolean(nodeName, defaultValue);
    }));
  }

  @Override
  public void setBoolean(@NotNull String nodeName, boolean defaultValue) {
    store.runInWriteTransaction(() -> {
      getString(nodeName, null);
      super.setBoolean(nodeName, defaultValue);
      return null;
    });
  }

  @Override
  public int getInt(@NotNull String nodeName, int defaultValue) {
    // Same order as getBoolean: move any old entry, then read through the superclass.
    return (Integer)Check.requireNonNull((Integer)store.runInWriteTransaction(() -> {
      getString(nodeName, null);
      return super.getInt(nodeName, defaultValue);
    }));
  }

  @Override
  public void setInt(@NotNull String nodeName, int defaultValue) {
    store.runInWriteTransaction(() -> {
      getString(nodeName, null);
      super.setInt(nodeName, defaultValue);
      return null;
    });
  }
}
