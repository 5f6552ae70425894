/*
 * Accumulates plain text in a buffer while tracking the current character style, and turns each
 * stretch of text written under one style into a StyleRun for an SWT StyledText. Every style
 * setter first flushes the text written since rangeStart under the old style and then changes the
 * flag, so runs come out in text order and never overlap. Line backgrounds are kept as offset
 * spans and bullets as line indices. applyTo pushes the text, runs, backgrounds and bullets into
 * the widget in that order.
 */
package nortania;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import com.miratra.io.MarkupParser;
import com.miratra.io.StyledText2;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.Bullet;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.GlyphMetrics;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StyledTextBuilder implements ProcessingContext
{
  /**
   * The plain text. Every offset in the style runs, line spans and bullet indices refers to this
   * buffer.
   */
  private final StringBuilder   text        = new StringBuilder();
  private final List            styleRanges = new ArrayList();
  /**
   * Closed background spans: item is the colour, position the start offset and count the end
   * offset.
   */
  private final List            lineRanges = new ArrayList();
  private final List bullets = new ArrayList();

  /**
   * Offset where the run not yet flushed begins; flushStyle advances it to the current text
   * length.
   */
  private int                   rangeStart;

  private boolean               bold;
  private boolean               italic;
  private boolean               underline;
  private boolean strikeout;
  private boolean               border;
  private int indent;
  @Nullable
  private ColorRef foreground;

  private @Nullable ColorRef background;

  @Nullable
  private ItemBinding currentLine;

  private boolean               dirty;
  private boolean hasStyles;

  /**
   * Parses the markup into text plus formatting and replays it into the given context through the
   * adapter, so any ProcessingContext can receive the result.
   */
  public static void parse( @NotNull final String message, @NotNull final ProcessingContext processingContext )
  {
    final StyledText2 parsed = new MarkupParser().parse(message);
    final String text = parsed.getText();

    parsed.apply(new StyledTextSinkAdapter(processingContext, text));
  }

  @Override
  public void setBold( final boolean bold )
  {
    if (bold == this.bold)
    {
      return;
    }
    // Flushing before the flag changes keeps the text written so far under the old style.
    flushStyle();
    this.bold = bold;
    this.dirty = true;
  }

  @Override
  public void setItalic( final boolean italic )
  {
    if (italic == this.italic)
    {
      return;
    }
    flushStyle();
    this.italic = italic;
    this.dirty = true;
  }

  @Override
  public void setUnderline( final boolean underline )
  {
    if (underline == this.underline)
    {
      return;
    }
    flushStyle();
    this.underline = underline;
    this.dirty = true;
  }

  public void setStrikeout( final boolean strikeout ) {
    if (strikeout == this.strikeout) {
      return;
    }
    flushStyle();
    this.strikeout = strikeout;
    this.dirty = true;
  }

  @Override
  public void setBorder( final boolean border ) {
    if (border == this.border)
    {
      return;
    }
    flushStyle();
    this.border = border;
    this.dirty = true;
  }

  @Override
  public void setForeground( @Nullable final ColorRef color )
  {
    if (Objects.equals(color, this.foreground))
    {
      return;
    }
    flushStyle();
    this.foreground = color;
    this.dirty = true;
  }

  public void setBackground( @Nullable final ColorRef color )
  {
    // The new colour is compared with the open span's colour, not the background field. Passing
    // null with no open span returns here, which makes the call in applyTo harmless.
    if (Objects.equals(color, this.currentLine != null ? this.currentLine.item : null))
    {
      return;
    }

    final int endPosition = this.text.length() - 1;
    if (color != null)
    {
      if (this.currentLine != null)
      {
        this.currentLine.count = endPosition - 1;
        this.lineRanges.add(this.currentLine);
      }
      // With text "ab\n", endPosition is 2, so the new span starts at offset 3, where the next
      // appended character will go.
      this.currentLine = new ItemBinding(color, endPosition + 1);
    }
    else
    {
      Check.requireNonNull(this.currentLine).count = endPosition;
      this.lineRanges.add(this.currentLine);
      this.currentLine = null;
    }
  }

  @Override
  public void append( @Nullable final String s )
  {
    if (TextUtil.isNullOrEmpty(s))
    {
      return;
    }

    if(Debug.debugBuild && s.contains("\r")) {
      throw new BugException();
    }

    // carriage returns are replaced in place, so the offsets stay unchanged
    final String s1 = s.replace('\r', ' ');
    this.text.append(s1);
  }

  @Override
  public void ensureNewlines( final int nrNewlines )
  {
    if (this.text.length() == 0)
    {
      return;
    }
    final String newlines = TextUtil.padRight("", nrNewlines, '\n');
    // Newlines already at the end count toward the total, so repeated calls do not stack blank
    // lines.
    while (!this.text.toString().endsWith(newlines))
    {
      this.text.append("\n");
    }
  }

  @Override
  public void appendBold( @Nullable final String s )
  {
    if (TextUtil.isNullOrEmpty(s))
    {
      return;
    }
    final boolean oldBold = this.bold;
    // If bold was already on, no flush happens and the text joins the surrounding run; otherwise
    // the text gets its own bold run.
    setBold(true);
    append(s);
    setBold(oldBold);
  }

  @Override
  public void appendItalic( @Nullable final String s )
  {
    if (TextUtil.isNullOrEmpty(s))
    {
      return;
    }
    final boolean oldItalic = this.italic;
    setItalic(true);
    append(s);
    setItalic(oldItalic);
  }

  @Override
  public void appendUnderline( @Nullable final String s )
  {
    if (TextUtil.isNullOrEmpty(s))
    {
      return;
    }
    final boolean oldUnderline = this.underline;
    setUnderline(true);
    append(s);
    setUnderline(oldUnderline);
  }

  @Override
  public void appendStrikeout( @Nullable final String s )
  {
    if (TextUtil.isNullOrEmpty(s))
    {
      return;
    }
    final boolean oldValue = this.strikeout;
    setStrikeout(true);
    append(s);
    setStrikeout(oldValue);
  }

  @Override
  public void appendStyled( @Nullable final String s, @NotNull final String tagStyle )
  {
    if (TextUtil.isNullOrEmpty(s))
    {
      return;
    }
    Check.assertTrue(!s.contains("\r"));

    flushStyle();
    final int offset = this.text.length();
    this.text.append(s);

    // The tag style travels with the run. Colours, border and strikeout are not carried over,
    // while bold, italic, underline and indent are.
    final StyleRun styleRun = new StyleRun(offset, s.length(), null, null, styleFlags(), indent,false, underline, false, tagStyle);
    this.styleRanges.add(styleRun);
    // Moving rangeStart past the text stops the next flush from covering it a second time.
    this.rangeStart = this.text.length();
    this.dirty = true;
    this.hasStyles = true;
  }

  @Override
  public void appendColored( @Nullable final String s, @NotNull final ColorRef color )
  {
    if (TextUtil.isNullOrEmpty(s))
    {
      return;
    }
    final ColorRef old = this.foreground;
    setForeground(color);
    append(s);
    // Flushing here closes the coloured run, so restoring the old colour directly needs no further
    // flush.
    flushStyle();
    this.foreground = old;
    this.dirty = true;
  }

  @Override
  public int getLength()
  {
    return this.text.length();
  }

  @Override
  public void markBullet(final Boolean visible) {
    // The newline count is the index of the line the next text goes into.
    final int line = TextUtil.countChar(this.text, '\n');
    this.bullets.add(new ItemState(line, visible));
  }

  public boolean hasStyles()
  {
    return this.hasStyles;
  }

  @NotNull
  public String getText()
  {
    final String s = this.text.toString();
    return s;
  }

  @NotNull
  public StyleRange[] getStyleRanges( @NotNull final Control control )
  {
    if (this.dirty)
    {
      // Text written since the last style change has not been turned into a run yet.
      flushStyle();
    }
    final StyleRange[] styles = new StyleRange[this.styleRanges.size()];
    int i = 0;
    for (final Iterator j = this.styleRanges.iterator(); j.hasNext();)
    {
      final StyleRun styleRange = (StyleRun)j.next();
      styles[i] = styleRange.toStyleRange(control);
      i++;
    }
    return styles;
  }

  public void applyTo( @NotNull final StyledText text )
  {
    text.setText(this.text.toString());
    text.setStyleRanges(getStyleRanges(text));
    // Closes any open background span at the end of the text before the spans are applied.
    setBackground(null);

    final String modifiedText = text.getText();
    for (final Object lineRange1 : this.lineRanges)
    {
      final ItemBinding lineRange = (ItemBinding)lineRange1;
      final int start = lineRange.position;
      // Spans that start at or past the end of the widget text are skipped, and end offsets beyond
      // it are clamped to the last character.
      if (start >= modifiedText.length())
      {
        continue;
      }
      int end = lineRange.count;
      if (end >= modifiedText.length())
      {
        end = modifiedText.length() - 1;
      }
      final int startLine = text.getLineAtOffset(start);
      final int endLine = text.getLineAtOffset(end);
      // Offsets become whole lines, so a background always covers complete lines.
      text.setLineBackground(startLine, endLine - startLine + 1, ColorRef.resolve(lineRange.item, text));
    }

    applyBullets(text);
  }

  public void applyBullets(@NotNull final StyledText text) {
    final StyleRange lineStyle = new StyleRange();
    lineStyle.metrics = new GlyphMetrics(0, 0, 20);
    final Bullet itemBullet = new Bullet(18, lineStyle);
    itemBullet.text = ".";
    final Bullet noItemBullet = new Bullet(lineStyle);

    for(final ItemState item: (List<ItemState>) bullets) {
      // A null flag means the line gets only the indent, with no bullet, so it lines up with
      // bulleted lines.
      if(item.visible != null) {
        text.setLineBullet(item.index, 1, item.visible? itemBullet: noItemBullet);
      }
      else {
        text.setLineIndent(item.index, 1, lineStyle.metrics.width);
      }
      // Wrapped continuation lines take the same width, so they line up with the text after the
      // bullet.
      text.setLineWrapIndent(item.index, 1, lineStyle.metrics.width);
    }
  }

  private void flushStyle()
  {
    final int end = this.text.length();
    // Nothing was written since the last flush, so no empty run is made.
    if (this.rangeStart == end)
    {
      return;
    }

    // Unstyled text makes no run; rangeStart still moves, so that text is left plain.
    if (this.bold || this.italic || this.underline || this.strikeout || this.border ||
            this.foreground != null || this.background != null || this.indent != 0)
    {
      final int flags = styleFlags();
      final StyleRun styleRange = new StyleRun(this.rangeStart, end - this.rangeStart, this.foreground, this.background, flags, indent, this.border,
              this.underline, this.strikeout, null);

      this.styleRanges.add(styleRange);
    }

    this.rangeStart = end;
  }

  private int styleFlags()
  {
    // Only bold and italic go into the font style bits; underline, strikeout and border are passed
    // to the run separately.
    int flags = 0;
    if (this.bold)
    {
      flags |= SWT.BOLD;
    }
    if (this.italic)
    {
      flags |= SWT.ITALIC;
    }
    return flags;
  }
}
