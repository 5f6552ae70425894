/*
 * Splits the text of an SWT Button, Label or MenuItem into uppercased word tokens and can write a
 * mnemonic back into that text. The of* factories wrap the widget, run tokenize once and return
 * null when no token results. tokenize parses into the MnemonicText buffer, blanks
 * non-alphanumerics, cuts at spaces, dashes and slashes, and puts primary tokens first.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A parsable container of a {@link Widget} text.
 * The work of this class is to parse content from a {@code Widget} and split into separate terms/tokens.
 */
abstract class WidgetTextTokens {

  /**
   * Parsed widget text; its mnemonic and display text are what append changes.
   */
  private final MnemonicText buffer = new MnemonicText();

  /**
   * Primary tokens first in text order, then the rest; tokenize adds without clearing, and the
   * factories call it once per instance.
   */
  private final List tokens = new ArrayList( 3 );

  protected WidgetTextTokens() {
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    for( Token2 token : (List<Token2>)tokens ) {
      if( builder.length() > 0 ) {
        builder.append( ", " );
      }
      builder.append( '(' );
      builder.append( token );
      builder.append( ')' );
    }
    return builder.toString();
  }

  public final int getLength() {
    return buffer.getMnemonic();
  }

  public final List getTokens() {
    return Collections.unmodifiableList( tokens );
  }

  /**
   * Stores chr as the buffer's mnemonic at index limit and pushes the resulting display text to
   * the widget through setText.
   */
  public final void append( char chr, int limit ) {
    buffer.setMnemonic( chr );
    buffer.setMnemonicIndex( limit );
    setText( buffer.getDisplayText() );
  }

  public final void sortTokens( Comparator comparator ) {
    tokens.sort( comparator );
  }

  @NotNull
  protected abstract String getText();

  protected abstract void setText( @NotNull String text );

  protected boolean tokenize( boolean withDigits ) {
    buffer.parseText( getText() );
    String text = buffer.getText();
    String normalizedText = normalize( text );
    int start = 0;
    int idx = 0;
    // A token ends at a separator or at the end of the text; e.g. "Save as" yields "SAVE" at 0 and
    // "AS" at 5, and runs of separators give no empty tokens.
    while( idx < normalizedText.length() ) {
      if( !isSeparator( normalizedText.charAt( idx ) ) ) {
        idx++;
        if( idx < normalizedText.length() ) {
          continue;
        }
      }
      if( start < idx ) {
        tokens.add( new Token2( normalizedText.substring( start, idx ), start, withDigits ) );
      }
      idx++;
      start = idx;
    }
    filterTokens();
    return tokens.size() > 0;
  }

  private String normalize( String text ) {
    StringBuilder result = new StringBuilder( text.length() );
    for( int idx = 0; idx < text.length(); idx++ ) {
      char chr = text.charAt( idx );
      result.append( isTokenChar( chr ) ? chr : ' ' );
    }
    return result.toString();
  }

  private boolean isTokenChar( char chr ) {
    if( chr >= '0' && chr <= '9' ) {
      return true;
    }
    char lowerChr = Character.toLowerCase( chr );
    return lowerChr >= 'a' && lowerChr <= 'z';
  }

  /**
   * Primary tokens stay in place and the others move to the end, except a non-primary "and" in any
   * letter case, which is dropped.
   */
  private void filterTokens() {
    List more = new ArrayList( tokens.size() );
    Iterator iterator = tokens.iterator();
    for( ; iterator.hasNext(); ) {
      Token2 next = (Token2)iterator.next();
      if( !next.isPrimary() ) {
        if( !isAndKeyword( next.getText() ) ) {
          more.add( next );
        }
        iterator.remove();
      }
    }
    // List.sort is stable, so tokens with the same single-letter flag keep their text order; the
    // order of the flags comes from VersionUtils.compareNullsFirst.
    more.sort( (Comparator<Token2>)( a, b ) -> {
      boolean isShortA = a.getText().length() == 1;
      boolean isShortB = b.getText().length() == 1;
      return VersionUtils.compareNullsFirst( Boolean.valueOf( isShortA ), Boolean.valueOf( isShortB ) );
    } );
    tokens.addAll( more );
  }

  private boolean isAndKeyword( String text ) {
    return "AND".equals( text );
  }

  @Nullable
  private static WidgetTextTokens validated( @NotNull WidgetTextTokens widgetText, boolean withDigits ) {
    return widgetText.tokenize( withDigits ) ? widgetText : null;
  }

  @Nullable
  public static WidgetTextTokens ofButton( Button button ) {
    WidgetTextTokens widgetText = new ButtonText( button );
    boolean withDigits = true;
    int style = button.getStyle();
    // Check and radio buttons get withDigits false, so an uppercase letter makes their token
    // primary only at position 0.
    if( ( style & SWT.CHECK ) != 0 || ( style & SWT.RADIO ) != 0 ) {
      withDigits = false;
    }
    return validated( widgetText, withDigits );
  }

  @Nullable
  public static WidgetTextTokens ofLabel( Label label ) {
    return validated( new LabelText( label ), true );
  }

  @Nullable
  public static WidgetTextTokens ofMenuItem( MenuItem item ) {
    return validated( new MenuItemText( item ), true );
  }

  private static boolean isSeparator( char chr ) {
    return chr == ' ' || chr == '-' || chr == '/';
  }
}
