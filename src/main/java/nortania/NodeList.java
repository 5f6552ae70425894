/*
 * Holds an ordered list of Settings2 nodes that share one lock and one change listener with the
 * tree that owns the list. Every public operation takes that shared lock, with reads under the
 * read lock and changes under the write lock, and each structural change calls setChanged. New
 * nodes enter the list only through getRoot or getChildAt, so every child gets the same lock and
 * listener. exportTo and importFrom convert the list to and from a plain List of strings and maps;
 * importFrom is called from Settings2.populate.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class NodeList extends LockedBase implements PropertyTree {

  @NotNull
  private final List<PropertyNode> children = new ArrayList<>();

  @NotNull
  private final ChangeListener changeListener;

  public NodeList(@NotNull ThreadReadWriteLock lock, ChangeListener changeListener) {
    super(lock);

    this.changeListener = changeListener;
  }

  @SuppressWarnings("StringBufferReplaceableByString")
  @Override
  public String toString() {
    return new StringBuilder()
        .append("size = ").append(children.size())
        .toString();
  }

  @NotNull
  @Override
  public Settings2 getRoot() {
    // Appends a fresh empty node at the end on every call, so two calls give two nodes, not one
    // shared root.
    lock.lockWrite();
    try {
      final Settings2 root = new Settings2(lock, changeListener);
      children.add(root);
      changeListener.setChanged();
      return root;
    } finally {
      lock.unlockWrite();
    }
  }

  @NotNull
  @Override
  public Settings2 getChildAt(int index) {
    lock.lockWrite();
    try {
      // Inserts a new node instead of fetching one. The index may equal size, which appends: with
      // 3 children, index 3 adds a fourth at the end, while index 4 fails the check.
      Check.assertTrue(index >= 0);
      Check.assertTrue(index <= children.size());

      final Settings2 root = new Settings2(lock, changeListener);
      children.add(index, root);
      changeListener.setChanged();
      return root;
    } finally {
      lock.unlockWrite();
    }
  }

  @Override
  public void forEachNode(@NotNull Consumer<PropertyNode> consumer) {
    lock.lockRead();
    try {
      for (final PropertyNode node : children) {
        consumer.accept(node);
      }
    } finally {
      lock.unlockRead();
    }
  }

  @Nullable
  public PropertyNode findMatching(@NotNull Predicate<PropertyNode> predicate) {
    lock.lockRead();
    try {
      return findFirst(predicate);
    } finally {
      lock.unlockRead();
    }
  }

  @Nullable
  @Override
  public PropertyNode findNode(@NotNull String key, @NotNull String value) {
    // A node without the key gives null from getString, and value.equals(null) is false, so such a
    // node never matches.
    return findMatching(node -> value.equals(node.getString(key, null)));
  }

  @NotNull
  @Override
  public PropertyNode forEachWhere(@NotNull Predicate<PropertyNode> predicate, @NotNull Consumer<PropertyNode> consumer) {
    lock.lockWrite();
    try {
      // This is find-or-create under one write lock, so no other thread can add a matching node
      // between the search and the creation. The consumer runs only on a newly created node, to
      // fill it in.
      final PropertyNode node = findFirst(predicate);
      if (node != null) {
        return node;
      }

      // getRoot takes the write lock again while it is already held here, so the same thread must
      // be able to re-enter it.
      final PropertyNode root = getRoot();
      consumer.accept(root);
      return root;
    } finally {
      lock.unlockWrite();
    }
  }

  @NotNull
  @Override
  public List<PropertyNode> getChildren() {
    lock.lockRead();
    try {
      // Returns a copy of the list, so callers can iterate or change it without holding the lock;
      // the nodes themselves are shared, not copied.
      return new ArrayList<>(children);
    } finally {
      lock.unlockRead();
    }
  }

  @NotNull
  @Override
  public List<Object> readParts(@NotNull PartDeserializer deserializer) {
    lock.lockRead();
    try {
      final List<Object> parts = new ArrayList<>(children.size());

      for (final PropertyNode node : children) {
        final Object part = deserializer.fromPart(node);
        // Nodes that the deserializer maps to null are dropped, so the result can be shorter than
        // the list.
        if (part == null) {
          // skip
        } else {
          parts.add(part);
        }
      }

      return parts;
    } finally {
      lock.unlockRead();
    }
  }

  @Override
  public void addAllNodes(@NotNull Collection nodes) {
    lock.lockWrite();
    try {
      // Reorders or trims the list. The given nodes must be distinct and must already be children.
      // For example, children [a,b,c] with nodes [c,a] leave [c,a] and drop b, while [a,a] fails
      // the size check.
      final Set<Object> copy = new HashSet<>(nodes);
      Check.assertTrue(copy.size() == nodes.size());

      copy.removeAll(children);
      Check.assertTrue(copy.isEmpty());

      children.clear();

      for (final Object node : nodes) {
        children.add((Settings2)node);
      }

      changeListener.setChanged();
    } finally {
      lock.unlockWrite();
    }
  }

  @Override
  public void writeParts(
      @NotNull Collection parts, @NotNull PartSerializer serializer) {
    lock.lockWrite();
    try {
      // Existing children are discarded and each part gets a new node appended in order; getRoot
      // also signals a change once per part.
      children.clear();

      for (final Object part : parts) {
        final PropertyNode node = getRoot();
        serializer.toPart(part, node);
      }

      changeListener.setChanged();
    } finally {
      lock.unlockWrite();
    }
  }

  @Override
  public void flush() {
    lock.lockWrite();
    try {
      // Signals a change even when the list was already empty.
      children.clear();
      changeListener.setChanged();
    } finally {
      lock.unlockWrite();
    }
  }

  @Override
  public void removeNode(@NotNull PropertyNode node) {
    lock.lockWrite();
    try {
      // The node must already be a child; removal matches it by equals.
      Check.assertTrue(children.contains(node));

      children.remove(node);
      changeListener.setChanged();
    } finally {
      lock.unlockWrite();
    }
  }

  @Override
  public boolean isEmpty() {
    lock.lockRead();
    try {
      return children.isEmpty();
    } finally {
      lock.unlockRead();
    }
  }

  void exportTo(List list) {
    // Takes no lock itself and walks the live list, so the caller must hold the tree's lock for
    // the whole walk.
    final List<PropertyNode> nodes = nodesView();
    for (final PropertyNode node : nodes) {
      final Settings2 settings = (Settings2)node;

      // a node holding only the unnamed value is written as a plain string
      if (settings.keySet().size() == 1) {
        // If the single key is not the unnamed one, or the unnamed value is not a string,
        // getString gives null and the node falls through to the map form.
        final String value = settings.getString("", null);
        if (value != null) {
          list.add(value);
          continue;
        }
      }

      // An insertion-ordered map keeps the node's key order in the output.
      final Map map = new LinkedHashMap();
      list.add(map);
      settings.saveToMap(map);
    }
  }

  void importFrom(List list) {
    for (final Object item : list) {
      // Each item appends a new node, so importing into a non-empty list adds to it. A string item
      // becomes a node holding only the unnamed value, which reverses the exportTo shortcut.
      if (item instanceof Map) {
        getRoot().populate((Map)item);
      } else if (item instanceof String) {
        getRoot().setString("", (String)item);
      } else {
        // Any item other than a map or a string is rejected, null included.
        throw new IllegalArgumentException(Debug.dump(item));
      }
    }
  }

  private List<PropertyNode> nodesView() {
    return Collections.unmodifiableList(children);
  }

  @Nullable
  private PropertyNode findFirst(Predicate<PropertyNode> predicate) {
    // Takes no lock; every caller already holds it.
    for (final PropertyNode node : children) {
      if (predicate.test(node)) {
        return node;
      }
    }
    return null;
  }
}
