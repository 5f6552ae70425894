package nortania;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One part of a {@link SplitPanel} item: lets its {@link PartHandler} fill the styled text of the item and paints
 * it (with an optional icon) left-aligned or, for a trailing part, right-aligned into the given width.
 */
final class PartHolder {
  private static final int ICON_GAP = 4;

  private final PartHandler<PartContent> handler;
  @Nullable
  private Image icon;
  @Nullable
  private TextLayout textLayout;

  PartHolder(@NotNull PartHandler<PartContent> handler) {
    this.handler = handler;
  }

  void setIcon(@Nullable Image icon) {
    this.icon = icon;
  }

  /** Drops the cached text layout, e.g. after the font or the items changed. */
  void refresh() {
    if (textLayout != null) {
      textLayout.dispose();
      textLayout = null;
    }
  }

  /** Paints the part into the event's GC and returns the width it took. */
  int layout(@NotNull PartContent part, int x, int y, int width, boolean active, @NotNull Event event) {
    final StyledTextBuilder builder = new StyledTextBuilder();
    handler.process(part, active, builder);
    if (textLayout == null || textLayout.isDisposed()) {
      textLayout = new TextLayout(event.display);
    }
    textLayout.setFont(event.gc.getFont());
    textLayout.setText(builder.getText());
    for (StyleRange range : builder.getStyleRanges((Control) event.widget)) {
      textLayout.setStyle(range, range.start, range.start + range.length - 1);
    }
    final int iconWidth = icon != null ? icon.getBounds().width + ICON_GAP : 0;
    final int used = Math.max(0, Math.min(width, iconWidth + textLayout.getBounds().width));
    final int left = handler.isTrailing() ? x + width - used : x;
    if (icon != null) {
      event.gc.drawImage(icon, left, y);
    }
    textLayout.draw(event.gc, left + iconWidth, y);
    return used;
  }
}
