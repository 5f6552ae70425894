package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Line items of one side of a document diff pair.
 */
public final class ItemList {
  private final List<String> items;

  public ItemList(@NotNull List<String> items) {
    this.items = items;
  }

  public int getLineCount() {
    return items.size();
  }

  @NotNull
  public String getLine(int index) {
    return items.get(index);
  }
}
