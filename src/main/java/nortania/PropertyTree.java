/*
 * Declares a tree of property nodes: access to the root and to children by index, whole-tree and
 * filtered visiting, lookup by name and value, removal and bulk addition, conversion of parts
 * through a deserializer or serializer, and an explicit flush.
 */
package nortania;

import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PropertyTree extends Transactional {

  @NotNull
  PropertyNode getRoot();

  @NotNull
  PropertyNode getChildAt(int number);

  void forEachNode(@NotNull Consumer<PropertyNode> action);

  /**
   * Returns null when allowed by the annotation, so callers must check the result.
   */
  @Nullable
  PropertyNode findNode(@NotNull String name, @NotNull String value);

  @NotNull
  PropertyNode forEachWhere(@NotNull Predicate<PropertyNode> filter, @NotNull Consumer<PropertyNode> action);

  @NotNull
  List getChildren();

  @NotNull
  List readParts(@NotNull PartDeserializer converter);

  void removeNode(@NotNull PropertyNode child);

  boolean isEmpty();

  void addAllNodes(@NotNull Collection children);

  void writeParts(@NotNull Collection parts, @NotNull PartSerializer converter);

  void flush();
}
