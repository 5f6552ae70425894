package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Sink for styled text: items, cells and notifications render their labels into it.
 */
public interface ProcessingContext extends NotificationContent {

  @Override
  default void addText( @NotNull String text ) {
    append( text );
  }

  @Override
  default void addBold( @NotNull String text ) {
    appendBold( text );
  }

  @Override
  default void addSpacing( int lines ) {
    ensureNewlines( lines );
  }

  void setBold( boolean bold );

  void setItalic( boolean italic );

  void setUnderline( boolean underline );

  void setStrikeout( boolean strikeout );

  void setBorder( boolean border );

  void setForeground( @Nullable ColorRef color );

  void append( @Nullable String s );

  /**
   * Appends line breaks until the text ends with the given number of them; does nothing while the text is empty.
   */
  void ensureNewlines( int nrNewlines );

  void appendBold( @Nullable String s );

  void appendItalic( @Nullable String s );

  void appendUnderline( @Nullable String s );

  void appendStrikeout( @Nullable String s );

  /**
   * Appends text marked with a style tag, for example a link target or a named text style.
   */
  void appendStyled( @Nullable String s, @NotNull String tagStyle );

  void appendColored( @Nullable String s, @NotNull ColorRef color );

  int getLength();

  /**
   * Marks the current line as list item; {@code null} only indents it.
   */
  void markBullet( Boolean visible );
}
