/*
 * Shows diff content in a read-only, scrollable StyledText, tracks which line holds the caret, and
 * paints that line as active while the widget has focus. Subclasses supply each line's normal
 * color, its change index and whether it is a text line, and the base calls these from its event
 * handling. The constructor routes caret-move and focus events to onTextEvent, which updates
 * currentLine and hasFocus, repaints the old and new lines, and notifies listeners. scrollToLine
 * moves the view and the caret to a line and can scroll sideways toward the first change block.
 */
package nortania;

import java.util.List;
import java.util.function.IntConsumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Caret;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class TextViewBase {
   /**
    * Shared by every view; 2 scrolls to the first change when one is given, any other positive
    * value resets to the left edge, and 0 or less leaves horizontal scrolling alone.
    */
   private static final RangedIntSetting scrollHorizontallyOption = new ScrollHorizontallyOption();
   private final LineNavigator lineNavigator;
   protected final DiffColorScheme colorScheme;
   protected final EditorDocument textWidget;
   /**
    * Kept so the caret can be put back after updateCaretVisibility has replaced it with null.
    */
   private final Caret caret;
   private CaretListener caretListener;
   private int margin;
   private LineMarkerProvider lineMarkerProvider;
   private Runnable focusGainedAction;
   private IntConsumer lineChangeListener;
   /**
    * Line of the caret at the last CaretMoved event; it starts at 0 and is not clamped to the line
    * count.
    */
   private int currentLine;
   private boolean hasFocus;

   /**
    * Receives -1 when no line should be active, for example after focus is lost.
    */
   abstract protected void setActiveLine(int line);

   /**
    * Background for a line that is not active; null is allowed.
    */
   @Nullable
   abstract protected Color getLineColor(int lineIndex);

   /**
    * A negative result means the line belongs to no change, so caretListener is not called.
    */
   abstract protected int getChangeIndex(int lineIndex);

   abstract protected boolean isTextLine(int lineIndex);

   protected TextViewBase(Composite parent, DiffColorScheme colorScheme, TextCommands commands) {
      this.colorScheme = colorScheme;
      int style = SWT.H_SCROLL | SWT.V_SCROLL | SWT.READ_ONLY;
      this.textWidget = new EditorDocument(parent, style);
      ThemeSupport.setSkin("own", this.textWidget);
      // The view starts with the greyed background, the inactive look.
      this.applyBackground(false);
      this.caret = this.textWidget.getCaret();
      SizeUtils.setupLayout(this.textWidget);
      // Repaints the whole client area after each horizontal scroll, without redrawing child
      // controls.
      this.textWidget.getHorizontalBar().addListener(SWT.Selection, (e) -> {
         Rectangle area = this.textWidget.getClientArea();
         this.textWidget.redraw(0, 0, area.width, area.height, false);
      });
      WidgetFactory.applyKeyBindings(this.textWidget);
      EditorAction.registerAll(this.textWidget, commands);
      this.lineNavigator = new LineNavigator(this.textWidget);
      // Passes a supplier rather than the value, so the menu sees any provider set later through
      // setLineMarkerProvider.
      LineTextView.installContextMenu(this.textWidget, () -> {
         return this.lineMarkerProvider;
      });
      // One listener serves caret, focus-in and focus-out events; onTextEvent tells them apart by
      // event type.
      Listener textListener = this::onTextEvent;
      this.textWidget.addListener(ST.CaretMoved, textListener);
      this.textWidget.addListener(SWT.FocusIn, textListener);
      this.textWidget.addListener(SWT.FocusOut, textListener);
      this.textWidget.addListener(SWT.Resize, new ResizeRedrawListener(this));
      new TextWidgetSupport().attach(this.textWidget);
   }

   public final StyledText getTextWidget() {
      return this.textWidget;
   }

   public boolean isFocused() {
      return this.textWidget.isFocusControl();
   }

   public final void setTabWidth(int tabWidth) {
      this.textWidget.setTabs(tabWidth);
   }

   protected final int getMargin() {
      return this.margin;
   }

   public final void setMargin(int margin) {
      this.margin = margin;
      this.textWidget.redraw();
   }

   protected final void applyBackground(boolean active) {
      this.textWidget.setBackground(active ? this.colorScheme.getDefaultBackground() : this.colorScheme.getGreyedBackground());
   }

   public final void applySettings(EditorSettings2 settings) {
      this.setTabWidth(settings.getTabSize());
      this.setMargin(settings.getWhitespaces());
   }

   public void runLater(Runnable runnable) {
      this.lineNavigator.runLater(runnable);
   }

   public boolean canNavigateTo(int lineIndex) {
      return this.lineNavigator.canNavigateTo(lineIndex);
   }

   public void setLineMarkerProvider(LineMarkerProvider provider) {
      this.lineMarkerProvider = provider;
   }

   @NotNull
   protected final Color[] computeColors(int top, int width, TokenColorProvider draw, DiffModel page) {
      return SyntaxColorizer.colorsFor((TokenType[]) Check.requireNonNull(page.getEntryChildren(top)), width, draw);
   }

   public void setFocusGainedAction(Runnable focusGainedAction) {
      this.focusGainedAction = focusGainedAction;
   }

   public void setLineChangeListener(IntConsumer lineChangeListener) {
      this.lineChangeListener = lineChangeListener;
   }

   public int getCursorLine() {
      IntRange lineRange = Metrics.getVisibleLineRange(this.textWidget);
      return MathUtils.clampInt(lineRange.start, this.currentLine, lineRange.end - 1);
   }

   public Runnable createCopyAction() {
      return () -> {
         Point selection = this.textWidget.getSelection();
         String text;
         if (selection.x < selection.y) {
            // getText takes an inclusive end, hence y - 1: a selection from 4 to 9 copies
            // characters 4 through 8.
            text = this.textWidget.getText(selection.x, selection.y - 1);
         } else {
            // no selection: copy the whole line with the caret, without its line delimiter
            int caretLine = this.textWidget.getLineAtOffset(selection.x);
            text = this.textWidget.getLine(caretLine);
         }

         SwtThreads.copyToClipboard(text);
      };
   }

   public final int getCaretLinePixel() {
      int line = this.textWidget.getLineAtOffset(this.textWidget.getCaretOffset());
      // getLinePixel is measured from the top of the client area, so this is negative when the
      // caret line is scrolled above the view.
      return this.textWidget.getLinePixel(line);
   }

   /**
    * Returns false for a line out of range; otherwise it returns whether the vertical scroll
    * position changed. targetPosition is the pixel distance from the top at which the line should
    * end up, and marginOverride is added to the caret offset.
    */
   public final boolean scrollToLine(int lineIndex, @Nullable Integer marginOverride, @Nullable Integer targetPosition, @Nullable List changes) {
      if (!MathUtils.isInRange(0L, lineIndex, this.textWidget.getLineCount() - 1)) {
         return false;
      } else {
         int oldTop = this.textWidget.getTopPixel();
         Rectangle bounds = this.textWidget.getClientArea();
         int offset;
         Rectangle location;
         int lineOffset;
         // An offset equal to the character count is an empty last line whose text bounds cannot
         // be queried, so that case just scrolls to the bottom.
         if ((offset = this.textWidget.getOffsetAtLine(lineIndex)) < this.textWidget.getCharCount()) {
            try {
               location = this.textWidget.getTextBounds(offset, offset);
            } catch (IllegalArgumentException e) {
               throw new NamedException("line=" + lineIndex + "/" + this.textWidget.getLineCount() + ", offset=" + offset + "/" + this.textWidget.getCharCount());
            }

            // only scroll vertically if the line is outside the middle half of the view or a position is requested
            if (location.y + location.height < bounds.y + bounds.height / 4 || location.y > bounds.y + bounds.height * 3 / 4 || targetPosition != null) {
               lineOffset = targetPosition != null ? targetPosition : bounds.height / 2;
               this.textWidget.setTopPixel(location.y - lineOffset + oldTop);
            }
         } else {
            this.textWidget.setTopPixel(Integer.MAX_VALUE);
         }

         if (marginOverride != null) {
            offset += marginOverride;
         } else if (this.textWidget.getHorizontalBar().getVisible()) {
            int scrollMode = scrollHorizontallyOption.getValue();
            ChangeBlock modification = (ChangeBlock) CollectionUtils.firstOrNull(changes);
            if (modification != null && scrollMode == 2) {
               // The block's start and end are added to the line's start offset below, so they act
               // as character columns within that line.
               lineOffset = modification.getStartLine();
               int modificationEnd = modification.getEndLine();

               Check.assertTrue(modificationEnd >= lineOffset);

               int leftX = this.textWidget.getLocationAtOffset(offset + lineOffset).x;
               int rightX = this.textWidget.getLocationAtOffset(offset + modificationEnd).x;
               int clientWidth = bounds.width - this.textWidget.getLeftMargin();
               int gap = clientWidth / 10;
               // Aims at the right end of the change but caps it so the left end stays in view:
               // with client width 1000, gap 100, leftX 50 and rightX 1500, targetX is min(1500,
               // 850) = 850.
               int targetX = Math.min(rightX, leftX + clientWidth - 2 * gap);

               this.setHorizontalOffset(this.textWidget.getHorizontalPixel() + (targetX - (bounds.width - gap)));
               // In this case the caret goes to the start of the change rather than the start of
               // the line.
               offset += lineOffset;
            } else if (scrollMode > 0) {
               this.setHorizontalOffset(0);
            }
         }

         // Placing the caret can fire CaretMoved, so onTextEvent may update currentLine and the
         // highlight here.
         this.textWidget.setCaretOffset(offset);
         this.textWidget.redraw();
         return this.textWidget.getTopPixel() != oldTop;
      }
   }

   /**
    * Unlike getCursorLine, this returns currentLine without clamping it to the visible lines.
    */
   public final int getLastLineIndex() {
      return this.currentLine;
   }

   public final void setCaretLine(int lineIndex) {
      // Has no range check; StyledText rejects a line index outside the document.
      this.textWidget.setCaretOffset(this.textWidget.getOffsetAtLine(lineIndex));
   }

   protected void setHorizontalOffset(int offset) {
      this.textWidget.setHorizontalPixel(offset);
   }

   public void applyStyle(Action shortcutAction) {
      ShortcutManager.attach(shortcutAction, this.textWidget);
   }

   protected final void setContent(DiffModel page) {
      this.textWidget.setText(page.getTitle());
      // The title text must split into exactly page.getSize() lines, so line indices match the
      // model's entries.
      Check.assertTrue(page.getSize() == this.textWidget.getLineCount());
   }

   private void onTextEvent(Event event) {
      if (event.type == ST.CaretMoved) {
         int currentOffset = this.textWidget.getCaretOffset();
         int newLine = this.textWidget.getLineAtOffset(currentOffset);
         // The old line is repainted with its normal color before the new one is highlighted;
         // while unfocused no highlight is shown, so neither line is repainted.
         if (newLine != this.currentLine) {
            int oldLine = this.currentLine;
            this.currentLine = newLine;
            if (this.hasFocus) {
               this.paintLine(oldLine, false);
               this.refreshLineHighlight();
            }

            if (this.lineChangeListener != null) {
               this.lineChangeListener.accept(newLine);
            }

            this.updateCaretVisibility();
         }

         if (this.caretListener != null && this.textWidget.isFocusControl()) {
            // Column of the caret within its line: a line starting at offset 120 with the caret at
            // 127 gives 7.
            int columnOffset = currentOffset - this.textWidget.getOffsetAtLine(newLine);
            int changeIndex = this.getChangeIndex(newLine);
            if (changeIndex >= 0) {
               this.caretListener.caretMoved(changeIndex, columnOffset, currentOffset);
            }
         }
      } else if (event.type == SWT.FocusIn) {
         // Set before refreshLineHighlight, which reads it to choose the active color and to pass
         // the line rather than -1.
         this.hasFocus = true;
         this.refreshLineHighlight();
         this.updateCaretVisibility();
         if (this.focusGainedAction != null) {
            this.focusGainedAction.run();
         }
      } else if (event.type == SWT.FocusOut) {
         this.hasFocus = false;
         this.refreshLineHighlight();
         this.updateCaretVisibility();
      }
   }

   private void updateCaretVisibility() {
      // The caret is hidden on lines that are not text lines unless some text is selected.
      boolean visible = this.textWidget.isTextSelected() || this.isTextLine(this.currentLine);
      this.textWidget.setCaret(visible ? this.caret : null);
   }

   private void refreshLineHighlight() {
      int highlightIndex = this.hasFocus ? this.currentLine : -1;
      this.setActiveLine(highlightIndex);
      this.paintLine(this.currentLine, this.hasFocus);
   }

   private void paintLine(int lineIndex, boolean active) {
      // Ignores indices outside the document, such as a currentLine beyond a shorter new text.
      if (lineIndex >= 0 && lineIndex < this.textWidget.getLineCount()) {
         Color color;
         if (active) {
            // When the scheme turns highlighting off, the line keeps whatever background it
            // already has.
            if (!this.colorScheme.isHighlighted()) {
               return;
            }

            color = this.colorScheme.getLineBackground();
         } else {
            color = this.getLineColor(lineIndex);
         }

         this.textWidget.setLineBackground(lineIndex, 1, color);
      }
   }
}
