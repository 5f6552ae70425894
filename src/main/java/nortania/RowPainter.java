/*
 * A gutter painter whose content is an opaque data object. Line count and per-line values come
 * from the two abstract methods, so subclasses only describe their data.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Paints the markers of the block rows of the unified diff view; subclasses tell the rows of their data.
 */
abstract class RowPainter extends GutterPainter<Object> {
  protected RowPainter(@NotNull EditorDocument textWidget, @NotNull DiffColorScheme colors, @NotNull ToolTipSupport toolTipSupport,
                       @NotNull CursorManager cursorManager, @NotNull ValueHolder visibility) {
    super(textWidget, colors, toolTipSupport, cursorManager, visibility);
  }

  protected abstract int countItems(@NotNull Object data);

  @Nullable
  protected abstract Object getValue(int index, @NotNull Object data);

  public final void setData(@Nullable Object data) {
    // The data may be null; it is passed to the base class as its content.
    setContent(data);
  }

  @Override
  protected final int getLineCount(@NotNull Object content) {
    // The base class passes content as non-null, so countItems never receives null.
    return countItems(content);
  }

  @Override
  @Nullable
  protected final Object getMetaAt(int line, @NotNull Object content) {
    // getValue may return null for a line.
    return getValue(line, content);
  }
}
