package nortania;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Measures and paints the styled cell text of an {@link AbstractCellRenderer} with a {@link TextLayout} and
 * offers the full text as tooltip where the painted text did not fit.
 */
final class Styler {
  private static final ColorRef SECONDARY_FOREGROUND = new ColorRef("table.auxiliary.foregroundDark");
  private static final int PADDING = 2;

  private final AbstractCellRenderer owner;
  @NotNull
  private ColumnStyle style = ColumnStyle.DEFAULT;
  @Nullable
  private TextLayout layout;
  private int cellWidth = -1;

  Styler(@NotNull AbstractCellRenderer owner) {
    this.owner = owner;
  }

  void setStyle(@NotNull ColumnStyle style) {
    this.style = style;
  }

  /** Releases the text layout; called when the renderer is detached from its table. */
  void reset() {
    if (layout != null) {
      layout.dispose();
      layout = null;
    }
    cellWidth = -1;
  }

  /** Measures the cell (SWT.MeasureItem). */
  void onMouseDown(@NotNull Event event, @NotNull Object elem) {
    final TextLayout textLayout = prepare(event, elem, -1);
    final Rectangle bounds = textLayout.getBounds();
    event.width = bounds.width + 2 * PADDING;
    event.height = Math.max(event.height, bounds.height);
  }

  /** Paints the cell (SWT.PaintItem). */
  void onMouseUp(@NotNull Event event, @NotNull Object elem) {
    cellWidth = event.width;
    final TextLayout textLayout = prepare(event, elem, event.width - 2 * PADDING);
    final Rectangle bounds = textLayout.getBounds();
    final int y = event.y + Math.max(0, (event.height - bounds.height) / 2);
    textLayout.draw(event.gc, event.x + PADDING, y);
  }

  /** @return the full cell text if it did not fit into the last painted cell, otherwise null */
  @Nullable
  String getTooltip(@NotNull Object elem, @NotNull Point point) {
    if (layout == null || cellWidth < 0) {
      return null;
    }
    final String text = owner.getText(elem);
    layout.setText(text);
    return layout.getBounds().width + 2 * PADDING > cellWidth ? text : null;
  }

  @NotNull
  private TextLayout prepare(@NotNull Event event, @NotNull Object elem, int availableWidth) {
    if (layout == null) {
      layout = new TextLayout(event.display);
    }
    layout.setFont(event.gc.getFont());
    final StyledTextBuilder builder = new StyledTextBuilder();
    if (style != ColumnStyle.DEFAULT) {
      builder.setForeground(SECONDARY_FOREGROUND);
    }
    owner.fillText(elem, builder);
    String text = builder.getText();
    final Control control = (Control) event.widget;
    final StyleRange[] ranges = builder.getStyleRanges(control);
    layout.setText(text);
    if (style == ColumnStyle.PATH && availableWidth > 0 && layout.getBounds().width > availableWidth) {
      int maxLength = text.length();
      while (maxLength > 5 && layout.getBounds().width > availableWidth) {
        maxLength--;
        layout.setText(TextUtil.abbreviateMiddle(text, maxLength));
      }
      return layout;
    }
    for (StyleRange range : ranges) {
      layout.setStyle(range, range.start, range.start + range.length - 1);
    }
    return layout;
  }
}
