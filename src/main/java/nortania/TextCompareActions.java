/*
 * Holds the resource keys of the text compare actions as shared constants. It fills a view menu
 * with the three ignore options, then a separator, then the unified scroll bar option, in that
 * order.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Action keys of a text compare or merge: taking changes, navigating changes and the compare view options.
 */
public final class TextCompareActions {
  public static final ResourceKey TAKE_LEFT = ResourceKey.of("text-take-left");
  public static final ResourceKey TAKE_RIGHT = ResourceKey.of("text-take-right");
  public static final ResourceKey PREVIOUS_CHANGE = ResourceKey.of("goto-previous-change");
  public static final ResourceKey NEXT_CHANGE = ResourceKey.of("goto-next-change");
  public static final ResourceKey IGNORE_WHITESPACE = ResourceKey.of("view-ignore-whitespace");
  public static final ResourceKey IGNORE_CASE = ResourceKey.of("view-ignore-case");
  public static final ResourceKey IGNORE_LINE_SEPARATORS = ResourceKey.of("view-ignore-line-separators");
  public static final ResourceKey UNIFIED_SCROLL_BAR = ResourceKey.of("view-unified-scroll-bar");

  /**
   * Each item is resolved from its key through the given names and factory; the separator sets the
   * comparison options apart from the scroll bar option.
   */
  public static void addViewItems(@NotNull Menu2 menu, @NotNull ItemFactory factory, @NotNull DisplayNameProvider names) {
    menu.addAction(IGNORE_WHITESPACE, names, factory);
    menu.addAction(IGNORE_CASE, names, factory);
    menu.addAction(IGNORE_LINE_SEPARATORS, names, factory);
    menu.addSeparator();
    menu.addAction(UNIFIED_SCROLL_BAR, names, factory);
  }
}
