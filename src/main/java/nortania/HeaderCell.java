/*
 * Holds one header cell of a DockContainer: a primary control, an optional secondary control, a
 * base name, a display name and cached pixel sizes. The owner is expected to call measure with a
 * GC, then layout with the cell's left edge and width, then paint; the hit tests read the origin,
 * extent, textWidth and gapWidth stored by layout. Only the owner's active header reserves room
 * for the collapse cross, widens its text toward the display name and positions the secondary
 * control. A zero extent paints nothing, and a negative extent paints the cell as a "<" or ">"
 * arrow.
 */
package nortania;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Одна ячейка заголовка в {@link DockContainer}.
 * Может содержать дополнительный контрол.
 */
public final class HeaderCell {
  final Control primary;
  private final Control secondary;
  /**
   * When set, the active cell that has more than its base label width shows the display name,
   * truncated if needed, and the secondary control gets only its own measured width.
   */
  private final boolean truncateFromStart;
  private final boolean showsCollapse;
  private final String baseName;
  private String displayName;
  /** размер в пикселах */
  Point primarySize;
  /** размер в пикселах */
  Point labelExtent;
  /** размер в пикселах */
  Point secondarySize;
  /**
   * Width of the formatted display name plus padding on both sides, set by measure; the active
   * cell's text grows toward it.
   */
  private int labelWidth;
  /**
   * Label width chosen by layout; it is also the x offset where the collapse cross starts in paint
   * and hitsCollapse.
   */
  private int textWidth;
  /**
   * Left edge from the last layout call.
   */
  private int originX;
  /**
   * Width reserved for the collapse cross; zero unless layout reserved it for the active cell.
   */
  private int gapWidth;
  /**
   * Cell width from the last layout; negative marks an arrow cell and zero hides the cell.
   */
  private int extent;
  /**
   * While false, paint draws the collapse cross in a dimmed colour.
   */
  private boolean highlighted;
  final DockContainer owner;


  /**
   * Sizes stay zero until measure runs, and the display name starts equal to the base name.
   */
  HeaderCell(DockContainer table, String name, @NotNull Control content, Control next, boolean truncateEnd, boolean showsCollapse) {
    owner = table;
    primarySize = new Point(0, 0);
    labelExtent = new Point(0, 0);
    secondarySize = new Point(0, 0);

    primary = content;
    baseName = name;
    displayName = baseName;
    secondary = next;
    truncateFromStart = truncateEnd;
    this.showsCollapse = showsCollapse;
  }


  @Override
  public String toString() {
    return (String)Values.orDefault(displayName, baseName);
  }


  public String getDisplayName() {
    return displayName;
  }


  /**
   * The owner relays out because the display name feeds labelWidth and so the active cell's
   * textWidth.
   */
  public void setDisplayName(String text) {
    displayName = text;
    owner.relayout();
  }


  @NotNull
  public DockContainer getOwner() {
    return owner;
  }


  @NotNull
  public Control getPrimaryControl() {
    return primary;
  }


  void setControlsVisible(boolean show) {
    primary.setVisible(show);
    if (secondary != null) {
      secondary.setVisible(show);
    }
  }


  final Control[] getControls() {
    return (secondary != null) ? new Control[]{secondary, primary} : new Control[]{primary};
  }


  /**
   * Sizes come from the base name, so every cell keeps a stable minimum width whatever its display
   * name is.
   */
  void measure(GC gc) {
    primarySize = SizeUtils.getSize(primary);
    secondarySize = (secondary != null) ? SizeUtils.getSize(secondary) : new Point(0, 0);
    labelExtent = gc.stringExtent(formatForTab(baseName));
    labelExtent.x += 2 * owner.cellPadding;
    // The height is 1.5 times the text height in integer math, so a 14-pixel text gives 3 * 14 / 2
    // = 21.
    labelExtent.y = 3 * labelExtent.y / 2;
    labelWidth = gc.stringExtent(formatForTab(displayName)).x + 2 * owner.cellPadding;
  }


  private String formatForTab(String v) {
    return Translations.translateRequired(v, UiComponentType.tab, owner);
  }


  final void layout(int left, int pixWidth) {
    originX = left;
    extent = pixWidth;
    gapWidth = 0;
    textWidth = labelExtent.x;

    // Non-active cells stop here with no cross gap and the base label width, and their secondary
    // control is not repositioned.
    if (owner.activeHeader != this) {
      return;
    }
    // пока мы активная ячейка

    // резервируем место под кнопку закрытия, если хватает ширины
    if (showsCollapse && (pixWidth >= labelExtent.x + owner.gapWidth + secondarySize.x)) {
      // Example: label 80, owner gap 12 and secondary 30 need pixWidth of at least 122; the
      // reserved gap is then 12 plus the cell padding.
      gapWidth = owner.gapWidth + owner.cellPadding;
    }

    // активная заголовок ждет полноценный размер, если возможно
    textWidth = MathUtils.clampInt(labelExtent.x, pixWidth - gapWidth - 1, labelWidth);

    // и если есть дополнительный контрол
    if (secondary != null) {
      // из зоны справа оставляем место, и выравниваем сверху
      int remaining = (truncateFromStart) ? secondarySize.x : (pixWidth - labelExtent.x - gapWidth);
      // The secondary control is placed flush against the right edge, one pixel in, from y 1 down
      // to the header height. Without truncateFromStart it takes all the width left after the base
      // label and the gap, e.g. 200 - 80 - 0 = 120.
      SizeUtils.setBounds(left + pixWidth - remaining - 1, /* y */ 1, remaining, owner.headerHeight - 1, secondary);

      // The text width is recomputed so the label does not run under the secondary control's area.
      textWidth = MathUtils.clampInt(labelExtent.x, pixWidth - remaining - gapWidth, labelWidth);
    }
  }


  final void paint(GC gc, int right, int curPos, int hiliteCell, int textHeight) {
    if (extent == 0) {
      return;
    }
    // Text is centred vertically in the header.
    final int textPosY = (owner.headerHeight - textHeight) / 2;
    // An arrow cell's left border is skipped in mode 0 when it sits at or just after the
    // highlighted position.
    if (extent < 0) {
      // вместо ячейки рисуем стрелку
      if ((curPos < hiliteCell) || (curPos > hiliteCell + 1) || (DockContainer.mode != 0)) {
        DockContainer.drawBorderEdge(originX, 0, owner.headerHeight, gc);
      }
      String text = (curPos < hiliteCell) ? "<" : ">";
      final int labelSize = gc.stringExtent(text).x;
      gc.drawString(text, originX + (Math.abs(extent) - labelSize) / 2, textPosY, true);
      return;
    }

    // The active cell fills its background by mode: the whole cell in mode 0, or only the text and
    // cross area in mode 3 with a focus-dependent theme colour. The finally block restores the
    // foreground changed for the cross and borders.
    if (curPos == hiliteCell) {
      final Color initialColor = gc.getForeground();
      try {
        if (DockContainer.mode == 0) {
          if (owner.selectionBackground != null) {
            gc.setBackground(owner.selectionBackground);
            gc.fillRectangle(originX, 0, extent, owner.headerHeight);
          }
        }
        else if (DockContainer.mode == 3) {
          String colorName = Metrics.selectionBackgroundKey(Metrics.hasFocusWithin(owner.themeSource, true));
          Color c = ThemeSupport.getColorTheme(owner.getDisplay()).getColor(colorName);
          if (c != null) {
            gc.setBackground(c);
            gc.fillRectangle(originX, 0, textWidth + gapWidth, owner.headerHeight);
          }
        }

        if (gapWidth > 0) {
          // приглушённый цвет крестика, пока он не подсвечен
          if (!highlighted) {
            // The cross colour is a 0.15 blend of the current background and foreground.
            RGB blend = SwtThreads.blendColors(gc.getBackground(), gc.getForeground(), 0.15d);
            Color c = new Color(blend);
            gc.setForeground(c);
          }
          // The cross is a square of side owner.gapWidth that starts where the text ends and is
          // centred vertically; it is drawn with 2-pixel lines and the previous line width is
          // restored.
          int left = originX + textWidth;
          final int right2 = left + owner.gapWidth;
          int top = (owner.headerHeight - owner.gapWidth) / 2;
          final int bottom = top + owner.gapWidth;
          final int lineWidth = gc.getLineWidth();

          try {
            gc.setLineWidth(2);
            gc.drawLine(left, top, right2, bottom);
            gc.drawLine(left, bottom, right2, top);
          }
          finally {
            gc.setLineWidth(lineWidth);
          }
        }
        // Mode 0 draws the outline in outlineColor around this cell and along the rest of the
        // header up to right.
        if (DockContainer.mode == 0) {
          if (owner.outlineColor != null) {
            gc.setForeground(owner.outlineColor);
            DockContainer.drawBorderSegment(0, originX, owner.headerHeight, gc);
            DockContainer.drawBorderEdge(originX, 0, owner.headerHeight, gc);
            DockContainer.drawBorderEdge(originX + extent - 1, 0, owner.headerHeight, gc);
            DockContainer.drawBorderSegment(originX, originX + extent - 1, 0, gc);
            DockContainer.drawBorderSegment(originX + extent, right, owner.headerHeight, gc);
          }
        }
        else {
          // пименяем более мягкую стилистику
          if (DockContainer.mode == 1) {
            // Mode 1 draws only a left separator, and never for the first cell.
            if (curPos > 0) {
              gc.setForeground(initialColor);
              DockContainer.drawBorderEdge(originX, 0, owner.headerHeight, gc);
            }
          }
          else if (DockContainer.mode == 2) {
            if (owner.outlineColor != null) {
              gc.setBackground(owner.outlineColor);
              // полоса сверху; толщина зависит от масштаба экрана
              final int underlineHegiht = 2 * Metrics.getDpiFactorOf(primary);
              gc.fillRectangle(originX, 0, textWidth + gapWidth, underlineHegiht);
            }
            if (curPos > 0) {
              gc.setForeground(initialColor);
              DockContainer.drawBorderEdge(originX, 0, owner.headerHeight, gc);
            }
          }
        }
      }
      finally {
        gc.setForeground(initialColor);
      }
    }
    // если текущая ячейка не активная - то рисуем границу как и все
    else {
      // у первой ячейки левую границу не рисуем
      if ((curPos > 0) && ((curPos < hiliteCell) || (curPos > hiliteCell + 1) || (DockContainer.mode != 0))) {
        DockContainer.drawBorderEdge(originX, 0, owner.headerHeight, gc);
      }
    }
    // непосредственно уже само имя ячейки
    String text = formatForTab(baseName);
    // textWidth equals the base label width for non-active cells, so only the active cell can show
    // the display name.
    if ((textWidth > labelExtent.x) && truncateFromStart) {
      // если активна, и размера достаточно - будет заголовок возможно с ...
      text = formatForTab(displayName);
      if (textWidth < labelWidth) {
        // обрежем заголовок
        text = DockContainer.labelTruncator.truncate(text, textWidth, gc);
      }
    }
    // The text starts one cellPadding in from the cell's left edge.
    gc.drawString(text, originX + owner.cellPadding, textPosY, true);
  }


  /**
   * @return true, если точка попадает в ячейку
   */
  final boolean hitsText(int x, int y) {
    // The absolute extent is used, so arrow cells with a negative extent are hit-tested over their
    // full drawn width.
    return MathUtils.isInRange((long)originX, (long)x, (long)(originX + Math.abs(extent) - 1)) && (MathUtils.isInRange(0L, y, owner.headerHeight));
  }


  final boolean hitsCollapse(int x, int y) {
    // x is measured from the cross area's left edge, originX + textWidth, and compared against
    // gapWidth.
    return MathUtils.isInRange(0L, x - (originX + textWidth), gapWidth) && (MathUtils.isInRange(0L, y, owner.headerHeight));
  }


  /**
   * Подсвечиваем ячейку под курсором
   * @return true, если состояние подсветки изменилось
   */
  final boolean setHighlighted(boolean hilite) {
    // An unchanged state returns false and triggers no redraw.
    if (hilite == highlighted) {
      return false;
    }
    highlighted = hilite;
    owner.redraw();
    return true;
  }
}
