/*
 * Maps each diff item to its left and right line number. Items are matched by identity, not
 * equals; put stores both numbers together, and an unknown item yields null.
 */
package nortania;

import java.util.IdentityHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Left and right line numbers of diff items.
 */
public class LineNumbers {
  /**
   * Identity maps keep separate numbers for items that are equal but distinct.
   */
  private final Map<Object, Integer> leftLines = new IdentityHashMap<>();
  private final Map<Object, Integer> rightLines = new IdentityHashMap<>();

  public void put(@NotNull Object item, int leftLine, int rightLine) {
    leftLines.put(item, leftLine);
    rightLines.put(item, rightLine);
  }

  @Nullable
  public Integer getLeftLine(@NotNull Object item) {
    return leftLines.get(item);
  }

  @Nullable
  public Integer getRightLine(@NotNull Object item) {
    return rightLines.get(item);
  }
}
