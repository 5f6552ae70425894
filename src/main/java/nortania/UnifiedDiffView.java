/*
 * Unified diff text view with a change stripe on each side. setDiff loads a PageSource and a
 * change list, and from them the text, line backgrounds, syntax colors, margin painter, row
 * painter and both stripes are filled; clear resets all of these. Each paint of the text draws the
 * boxes, the margin and the rows, then tells the stripes which part of each side is visible.
 * Change navigation picks the next or previous CompactRange relative to the cursor line and
 * scrolls there. Stripe clicks return through StripeClickHandler.
 */
package nortania;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.Nullable;

final class UnifiedDiffView extends TextViewBase {
   /**
    * Shared by the view's margin painter and row painter.
    */
   private final CursorManager unifiedMode;
   private final UnifiedMarginPainter paintHelper;
   private final RowPainter rowStyler;
   private final ChangeStripe leftPanel;
   private final ChangeStripe rightPanel;
   private final ChangeStripeColors leftColors;
   private final ChangeStripeColors rightColors;
   /**
    * Last visible range sent to the stripes; MAX_VALUE makes the next paint send a fresh range.
    */
   private int lastStartLine;
   private int lastEndLine;
   @Nullable
   private ColorProvider3 lineColorizer;
   @Nullable
   PageSource diffData;

   /**
    * The wrapper composite holds the left stripe, the text and the right stripe.
    */
   public static UnifiedDiffView createView(DiffColorScheme colors, TextCommands actions, ValueHolder root, Composite holder, ToolTipSupport options) {
      Composite wrapper = WidgetFactory.createInheritingComposite(holder);
      return new UnifiedDiffView(colors, actions, root, wrapper, options);
   }

   private UnifiedDiffView(DiffColorScheme colors, TextCommands actions, ValueHolder root, Composite wrapper, ToolTipSupport options) {
      super(wrapper, colors, actions);
      // Resets the range so the first paint always updates the stripes.
      this.resetLineRange();
      UnifiedViewCallbacks callbacks = new UnifiedViewCallbacks(this);
      LineStyler boxPainter = new LineStyler(this.textWidget, callbacks, colors);
      this.unifiedMode = new CursorManager("changesUnified");
      this.unifiedMode.addControl(this.getTextWidget());
      this.paintHelper = new UnifiedMarginPainter(this.textWidget, colors, this.unifiedMode);
      this.leftPanel = new ChangeStripe(wrapper);
      this.rightPanel = new ChangeStripe(wrapper);
      this.leftColors = new SideColorProvider(colors, Side.LEFT);
      this.rightColors = new SideColorProvider(colors, Side.RIGHT);
      this.rowStyler = new UnifiedDiffLines(this, this.textWidget, colors, options, this.unifiedMode, root);
      this.textWidget.addListener(SWT.Paint, (pnl) -> {
         boxPainter.paint(pnl, this.getMargin());
         this.paintHelper.paint(pnl);
         // The rows painted span from pixel 0 to the last pixel row of the client area; the
         // stripes are updated only when this range changes.
         int topIndex = this.textWidget.getLineIndex(0);
         Rectangle area = this.textWidget.getClientArea();
         int bottomIndex = this.textWidget.getLineIndex(area.height - 1);
         this.rowStyler.paint(topIndex, bottomIndex, area, pnl);
         this.updateVisibleRange(topIndex, bottomIndex);
      });
      this.textWidget.addLineStyleListener((event) -> {
         boxPainter.styleLine(event, this.lineColorizer);
      });
      GridCellBuilder layout = GridCellBuilder.createDefault(wrapper);
      layout.add((Control) this.leftPanel);
      layout.getSpan(1);
      layout.addControlDefault((Control) this.textWidget);
      layout.getSpan(1);
      layout.add((Control) this.rightPanel);
      // Fills the wrapper's own background with the scheme's color for it.
      wrapper.addListener(SWT.Paint, (pnl) -> {
         Point size = wrapper.getSize();
         pnl.gc.setBackground(colors.getBackground(wrapper));
         pnl.gc.fillRectangle(0, 0, size.x, size.y);
      });
   }

   @Override
   @Nullable
   protected Color getLineColor(int lineIndex) {
      if (this.diffData == null) {
         return null;
      } else {
         SyncSide side = this.diffData.getPageEntry(lineIndex);
         Color color = null;
         if (side != SyncSide.both) {
            if (side == SyncSide.left) {
               color = this.colorScheme.removedColor(this.diffData.getEntryDetails(lineIndex) != null);
            } else if (side == SyncSide.right) {
               color = this.colorScheme.addedColor(this.diffData.getEntryDetails(lineIndex) != null);
            }
         }

         return color;
      }
   }

   @Override
   protected void setActiveLine(int lineIndex) {
      this.paintHelper.setActiveLine(lineIndex);
   }

   @Override
   protected int getChangeIndex(int lineIndex) {
      // Tries getPageSize, the mapping the right stripe uses, then falls back to getPageCount, the
      // left stripe's mapping.
      if (this.diffData == null) {
         return -1;
      } else {
         int changeIndex = this.diffData.getPageSize(lineIndex);
         return changeIndex >= 0 ? changeIndex : this.diffData.getPageCount(lineIndex);
      }
   }

   @Override
   protected boolean isTextLine(int lineIndex) {
      return this.diffData != null && this.diffData.getEntry(lineIndex) == LineKind.text;
   }

   public StyledText getStyledText() {
      return this.textWidget;
   }

   public void setDiffSource(DiffModelProvider updateProvider) {
      // The left handler can fall back to the right side for blocks with no left lines.
      this.leftPanel.setListener(new StripeClickHandler(this, true, updateProvider));
      this.rightPanel.setListener(new StripeClickHandler(this, false, updateProvider));
   }

   public void setFont(@Nullable Font font) {
      this.textWidget.setFont(font);
      // The margin is recomputed from the painter after the font changes.
      this.updateMargins();
   }

   /**
    * Leaves the view greyed, with empty stripes, and forces the next paint to send a new visible
    * range.
    */
   public void clear() {
      this.diffData = null;
      this.rowStyler.setData(null);
      this.paintHelper.clear();
      this.lineColorizer = null;
      this.textWidget.setText("");
      this.applyBackground(false);
      this.updateMargins();
      this.resetLineRange();
      this.leftPanel.setChanges(0, null, null);
      this.rightPanel.setChanges(0, null, null);
   }

   public void setDiff(PageSource diffData, List changeList, boolean folded, boolean isEmpty) {
      // diffData is set first, so getLineColor in applyLineColors can use it; setContent then
      // checks the line count against the page size.
      this.diffData = diffData;
      this.rowStyler.setData(diffData);
      this.paintHelper.setDiff(diffData, folded, isEmpty);
      // Text lines get syntax colors; every other kind of line is drawn fully in the greyed
      // foreground.
      this.lineColorizer = (top, width, draw) -> {
         if (diffData.getEntry(top) == LineKind.text) {
            return this.computeColors(top, width, draw, diffData);
         } else {
            Color[] colors = new Color[width];
            Arrays.fill(colors, this.colorScheme.getGreyedForeground());
            return colors;
         }
      };
      this.setContent(diffData);
      // The greyed background is used when the diff is folded or empty.
      this.applyBackground(folded || isEmpty);
      this.applyLineColors();
      this.updateMargins();
      this.resetLineRange();
      this.leftPanel.setChanges(diffData.getSize(), changeList, this.leftColors);
      this.rightPanel.setChanges(diffData.getSize(), changeList, this.rightColors);
   }

   public boolean goToChange(boolean forward) {
      if (this.diffData == null) {
         return false;
      } else {
         // Starts from the cursor line clamped into view, so after scrolling away, navigation
         // continues from the visible area.
         int cursorFrom = this.getCursorLine();
         CompactRange change = forward ? this.findNextChange(cursorFrom) : this.findPreviousChange(cursorFrom);
         return change != null ? this.moveToChange(change, 0) : false;
      }
   }

   public boolean moveToChange(CompactRange change, int relation) {
      if (this.diffData == null) {
         return false;
      } else {
         int targetLine = change.getLeftEnd() == change.getRightStart() ? change.getLeftStart() : change.getLeftEnd();
         // A negative relation refuses when the cursor is above the target, a positive one when it
         // is below, and 0 always moves.
         if (relation != 0) {
            int cursorLine = this.getCursorLine();
            if (relation < 0 && cursorLine < targetLine) {
               return false;
            }

            if (relation > 0 && cursorLine > targetLine) {
               return false;
            }
         }

         // Reports true even when scrollToLine did not move the view.
         this.scrollToLine(targetLine, null, null, this.diffData.getEntryDetails(targetLine));
         return true;
      }
   }

   public void setDiffOptions(GutterOptions options) {
      this.paintHelper.setOptions(options);
   }

   @Nullable
   private CompactRange findNextChange(int lineIndex) {
      if (this.diffData == null) {
         return null;
      } else {
         CompactRange target = null;
         for (Iterator it = this.diffData.getPages().iterator(); it.hasNext(); ) {
            CompactRange change = (CompactRange) it.next();
            int end = change.getLeftEnd();
            if (end != change.getRightStart() || change.getLeftStart() > lineIndex) {
               if (end > lineIndex) {
                  target = change;
                  break;
               }
            }
         }

         return target;
      }
   }

   @Nullable
   private CompactRange findPreviousChange(int lineIndex) {
      if (this.diffData == null) {
         return null;
      } else {
         CompactRange target = null;
         for (Iterator it = this.diffData.getPages().iterator(); it.hasNext(); ) {
            CompactRange change = (CompactRange) it.next();
            if (change.getLeftEnd() >= lineIndex) {
               break;
            }

            target = change;
         }

         return target;
      }
   }

   private void resetLineRange() {
      this.lastStartLine = Integer.MAX_VALUE;
      this.lastEndLine = Integer.MAX_VALUE;
   }

   private void updateVisibleRange(int startIndex, int endIndex) {
      // The stripes are updated only when the visible range differs from the last one sent.
      if (this.lastStartLine != startIndex || this.lastEndLine != endIndex) {
         this.lastStartLine = startIndex;
         this.lastEndLine = endIndex;
         this.updateLeftHighlight(startIndex, endIndex);
         this.updateRightHighlight(startIndex, endIndex);
      }
   }

   private void updateLeftHighlight(int startIndex, int endIndex) {
      if (this.diffData != null) {
         boolean found = false;
         int start = -1;
         int end = -1;
         int i = startIndex;

         while (i <= endIndex) {
            int index = this.diffData.getPageCount(i);
            if (index < 0) {
               ++i;
            } else {
               start = index;
               end = index + 1;
               int j = endIndex;

               while (true) {
                  if (j <= i) {
                     break;
                  }

                  index = this.diffData.getPageCount(j);
                  if (index >= 0) {
                     end = index;
                     break;
                  }

                  --j;
               }

               found = true;
               break;
            }
         }

         if (!found) {
            // no mapped line is visible: use the first change spanning the whole visible range
            Iterator iterator = this.diffData.getPages().iterator();

            while (iterator.hasNext()) {
               CompactRange change = (CompactRange) iterator.next();
               int leftEnd = change.getLeftEnd();
               int rightStart = change.getRightStart();
               // Spanning means the left end is at or above the top line and the right start at or
               // below the bottom; the index is taken at the right start, and the range stays at
               // -1 if that line is unmapped.
               if (leftEnd <= startIndex && rightStart >= endIndex) {
                  int index = this.diffData.getPageCount(rightStart);
                  if (index >= 0) {
                     start = index;
                     end = index + 1;
                  }
                  break;
               }
            }
         }

         // -1 for both values means no part of the left side is visible.
         this.leftPanel.setVisibleRange(start, end);
      }
   }

   /**
    * Works like updateLeftHighlight but uses getPageSize; the fallback tests the left start and
    * left end and reads the index at the left end.
    */
   private void updateRightHighlight(int startIndex, int endIndex) {
      if (this.diffData != null) {
         boolean found = false;
         int start = -1;
         int end = -1;
         int i = startIndex;

         while (i <= endIndex) {
            int index = this.diffData.getPageSize(i);
            if (index < 0) {
               ++i;
            } else {
               start = index;
               end = index + 1;
               int j = endIndex;

               while (true) {
                  if (j <= i) {
                     break;
                  }

                  index = this.diffData.getPageSize(j);
                  if (index >= 0) {
                     end = index;
                     break;
                  }

                  --j;
               }

               found = true;
               break;
            }
         }

         if (!found) {
            // no mapped line is visible: use the first change spanning the whole visible range
            Iterator iterator = this.diffData.getPages().iterator();

            while (iterator.hasNext()) {
               CompactRange change = (CompactRange) iterator.next();
               int leftStart = change.getLeftStart();
               int leftEnd = change.getLeftEnd();
               if (leftStart <= startIndex && leftEnd >= endIndex) {
                  int index = this.diffData.getPageSize(leftEnd);
                  if (index >= 0) {
                     start = index;
                     end = index + 1;
                  }
                  break;
               }
            }
         }

         this.rightPanel.setVisibleRange(start, end);
      }
   }

   /**
    * Sets each entry's base background, one line at a time, with null restoring the default.
    */
   private void applyLineColors() {
      if (this.diffData != null) {
         int i = 0;

         for (int n = this.diffData.getSize(); i < n; ++i) {
            Color color = this.getLineColor(i);
            this.textWidget.setLineBackground(i, 1, color);
         }

      }
   }

   /**
    * Only the left margin is set, to the margin painter's width, so the text starts to its right.
    */
   private void updateMargins() {
      int width = this.paintHelper.getMarginWidth();
      this.textWidget.setMargins(width, 0, 0, 0);
   }
}
