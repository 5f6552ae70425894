/*
 * Immutable result of resolving a key: its text and a sensitivity flag. equals compares both
 * fields, while hashCode uses only the text, which stays consistent because equal values share
 * their text. toString shows the text in quotes.
 */
package nortania;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class Resolution {

  @NotNull
  public final String text;
  public final boolean sensitive;

  public Resolution( @NotNull String text, boolean sensitive ) {
    this.text = text;
    this.sensitive = sensitive;
  }

  @Override
  public int hashCode() {
    return text.hashCode();
  }

  @Override
  public boolean equals( Object o ) {
    if( o != null && o.getClass() == getClass() ) {
      Resolution other = (Resolution)o;
      return    Objects.equals( text, other.text )
             && sensitive == other.sensitive;
    } else {
      return false;
    }
  }

  @Override
  public String toString() {
    return "'" + text + "'";
  }

}
