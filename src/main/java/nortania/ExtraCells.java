package nortania;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Group of grid cells (columns) sharing one size; iterates over the components of all its cells. */
public class ExtraCells implements Iterable {
  private final List<LayoutCell> cells = new ArrayList<>();

  public void register(@NotNull LayoutCell cell) {
    cells.add(cell);
  }

  @NotNull
  @Override
  public Iterator iterator() {
    final List components = new ArrayList();
    for (LayoutCell cell : cells) {
      cell.componentIterator().forEachRemaining(components::add);
    }
    return components.iterator();
  }
}
