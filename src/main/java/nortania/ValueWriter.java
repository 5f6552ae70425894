/*
 * Visitor that Settings2 calls once per stored entry, with one method per value type, including
 * nested nodes and node lists.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface ValueWriter {

  void writeString(@NotNull String name, @NotNull String value);

  void writeInteger(@NotNull String name, @NotNull Integer value);

  void writeLong(@NotNull String name, @NotNull Long value);

  void writeBoolean(@NotNull String name, @NotNull Boolean value);

  void writeNode(@NotNull String name, @NotNull Settings2 node);

  void writeNodeList(@NotNull String name, @NotNull NodeList nodes);
}
