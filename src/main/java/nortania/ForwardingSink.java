package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ForwardingSink implements ProcessingContext {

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
  public void setColor(@Nullable ColorRef pattern) {
    this.delegate.setColor( pattern );
  }

  @Override
  public void setFontName(@Nullable String algorithm) {
    this.delegate.setFontName( algorithm );
  }

  @Override
  public void setFontSize(int excludedOperator) {
    this.delegate.setFontSize( excludedOperator );
  }

  @Override
  public void setLink(@Nullable String list) {
    this.delegate.setLink( list );
  }

  @Override
  public void setTooltip(@Nullable String monitors) {
    this.delegate.setTooltip( monitors );
  }

  @Override
  public void setStyle(@Nullable String newScheme) {
    this.delegate.setStyle( newScheme );
  }

  @Override
  public void setAnchor(@Nullable String children) {
    this.delegate.setAnchor( children );
  }

  @Override
  public void appendText(@Nullable String type, @NotNull String name) {
    this.delegate.appendText( type, name );
  }

  @Override
  public void appendColor(@Nullable String type, @NotNull ColorRef name) {
    this.delegate.appendColor( type, name );
  }

  @Override
  public int getFontSize() {
    return this.delegate.getFontSize();
  }

  @Override
  public void setSelected(Boolean value) {
    this.delegate.setSelected( value );
  }
}
