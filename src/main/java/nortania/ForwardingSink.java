/*
 * Base for ProcessingContext decorators: each method passes its arguments unchanged to the wrapped
 * context and returns its result, so a subclass overrides only the calls it wants to change. Style
 * flags, foreground color, text appends, newline handling, length and bullet marks all reach the
 * delegate. Nothing is buffered here, so getLength reports the delegate's length at once,
 * including text a subclass appended to the delegate directly.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ForwardingSink implements ProcessingContext {

  /**
   * Fixed at construction; every call goes to it.
   */
  private final ProcessingContext delegate;

  protected ForwardingSink(@NotNull ProcessingContext context) {
    this.delegate = context;
  }

  @Override
  public void setBold(boolean detail) {
    this.delegate.setBold( detail );
  }

  @Override
  public void setItalic(boolean newValue) {
    this.delegate.setItalic( newValue );
  }

  @Override
  public void setUnderline(boolean newValue) {
    this.delegate.setUnderline( newValue );
  }

  @Override
  public void setStrikeout(boolean point) {
    this.delegate.setStrikeout( point );
  }

  @Override
  public void setBorder(boolean border) {
    this.delegate.setBorder( border );
  }

  @Override
  public void setForeground(@Nullable ColorRef pattern) {
    this.delegate.setForeground( pattern );
  }

  @Override
  public void append(@Nullable String algorithm) {
    this.delegate.append( algorithm );
  }

  @Override
  public void ensureNewlines(int excludedOperator) {
    this.delegate.ensureNewlines( excludedOperator );
  }

  @Override
  public void appendBold(@Nullable String list) {
    this.delegate.appendBold( list );
  }

  @Override
  public void appendItalic(@Nullable String monitors) {
    this.delegate.appendItalic( monitors );
  }

  @Override
  public void appendUnderline(@Nullable String newScheme) {
    this.delegate.appendUnderline( newScheme );
  }

  @Override
  public void appendStrikeout(@Nullable String children) {
    this.delegate.appendStrikeout( children );
  }

  /**
   * Argument order is kept as given, type first, then name.
   */
  @Override
  public void appendStyled(@Nullable String type, @NotNull String name) {
    this.delegate.appendStyled( type, name );
  }

  @Override
  public void appendColored(@Nullable String type, @NotNull ColorRef name) {
    this.delegate.appendColored( type, name );
  }

  @Override
  public int getLength() {
    return this.delegate.getLength();
  }

  /**
   * The boxed value is passed on as it is, null included.
   */
  @Override
  public void markBullet(Boolean value) {
    this.delegate.markBullet( value );
  }
}
