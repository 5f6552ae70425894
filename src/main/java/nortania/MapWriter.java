/*
 * ValueWriter that stores each entry into a plain Map, so a Settings2 tree can be exported as
 * nested maps, lists and scalars. Nodes become LinkedHashMaps and node lists become ArrayLists,
 * each filled recursively.
 */
package nortania;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

class MapWriter implements ValueWriter {

  final Map target;
  final Settings2 owner;

  MapWriter(Settings2 owner, Map target) {
    this.owner = owner;
    this.target = target;
  }

  @Override
  public void writeString(@NotNull String name, @NotNull String value) {
    target.put(name, value);
  }

  @Override
  public void writeInteger(@NotNull String name, @NotNull Integer value) {
    target.put(name, value);
  }

  @Override
  public void writeLong(@NotNull String name, @NotNull Long value) {
    target.put(name, value);
  }

  @Override
  public void writeBoolean(@NotNull String name, @NotNull Boolean value) {
    target.put(name, value);
  }

  @Override
  public void writeNode(@NotNull String name, @NotNull Settings2 node) {
    final LinkedHashMap map = new LinkedHashMap();
    // The empty container is put under the name before it is filled, and the child's entries are
    // written straight into it; the LinkedHashMap keeps the child's key order.
    target.put(name, map);
    node.saveToMap(map);
  }

  @Override
  public void writeNodeList(@NotNull String name, @NotNull NodeList nodes) {
    final ArrayList list = new ArrayList();
    target.put(name, list);
    nodes.exportTo(list);
  }
}
