/*
 * Holds the values of one styled run of text and converts them into an SWT StyleRange for a given
 * control. Color references stay unresolved until conversion, so the same run can be turned into a
 * range for any control.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A styled range of the text collected by {@link StyledTextBuilder}.
 */
final class StyleRun {

  /**
   * Start and length are copied unchanged into the range's start and length.
   */
  private final int offset;
  private final int length;
  @Nullable
  private final ColorRef foreground;
  @Nullable
  private final ColorRef background;
  private final int fontStyle;
  private final boolean border;
  private final boolean underline;
  private final boolean strikeout;
  @Nullable
  private final String tagStyle;

  StyleRun( int offset, int length, @Nullable ColorRef foreground, @Nullable ColorRef background, int fontStyle, int indent,
            boolean border, boolean underline, boolean strikeout, @Nullable String tagStyle ) {
    this.offset = offset;
    this.length = length;
    this.foreground = foreground;
    this.background = background;
    this.fontStyle = fontStyle;
    this.border = border;
    this.underline = underline;
    this.strikeout = strikeout;
    this.tagStyle = tagStyle;
  }

  @NotNull
  public StyleRange toStyleRange( @NotNull Control control ) {
    final StyleRange range = new StyleRange();
    range.start = offset;
    range.length = length;
    // A null reference leaves the range color null, so the widget's own color applies; only a set
    // reference is resolved against the control.
    range.foreground = foreground != null ? ColorRef.resolve( foreground, control ) : null;
    range.background = background != null ? ColorRef.resolve( background, control ) : null;
    range.fontStyle = fontStyle;
    // The border flag maps to a solid border or to no border.
    range.borderStyle = border ? SWT.BORDER_SOLID : SWT.NONE;
    range.underline = underline;
    range.strikeout = strikeout;
    // The tag style travels in the range's data field, so code that reads the ranges back can
    // recover it.
    range.data = tagStyle;
    return range;
  }
}
