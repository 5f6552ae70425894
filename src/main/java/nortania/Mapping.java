/*
 * Parses a translation into literal text and numbered group references, and compiles them into a
 * regex that matches whole texts of that shape. match captures the text of each group from a given
 * text. resolve fills the references back in from captured groups, so matching one text and
 * resolving another maps text between two phrasings. A mapping without references resolves to its
 * plain text.
 */
package nortania;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The translation of a key: text with optional group references {@code $1}, {@code $2}, ... that are filled from the groups matched
 * in the source text.
 */
final class Mapping {

  /**
   * Splits the translation into parts: Strings for literal runs and Integers for group numbers
   * read after each unescaped $.
   */
  public static Mapping create( @NotNull String translation, boolean sensitive ) throws IOException {
    List<Object> parts = new ArrayList<Object>();
    Set<Integer> groupNames = new HashSet<Integer>();
    StringBuilder literal = new StringBuilder();
    Cursor2 r = Cursor2.of( translation );
    while( r.hasNext() ) {
      char c = r.next();
      if( c == '$' && !r.isEscaped() ) {
        // Flushes the pending literal so that parts keep the text order, with a literal before the
        // reference that follows it.
        if( literal.length() > 0 ) {
          parts.add( literal.toString() );
          literal.setLength( 0 );
        }
        int group = r.readNumber();
        parts.add( group );
        groupNames.add( group );
      } else {
        literal.append( c );
      }
    }
    if( literal.length() > 0 ) {
      parts.add( literal.toString() );
    }
    return new Mapping( translation, parts, groupNames, sensitive );
  }

  private final String value;
  private final List<Object> parts;
  private final Set<Integer> groupNames;
  private final boolean sensitive;
  private final Pattern regex;

  private Mapping( @NotNull String value, @NotNull List<Object> parts, @NotNull Set<Integer> groupNames, boolean sensitive ) {
    this.value = value;
    this.parts = parts;
    this.groupNames = groupNames;
    this.sensitive = sensitive;
    // The regex is built once per mapping and reused by each match call.
    this.regex = buildRegex( parts );
  }

  @NotNull
  public String value() {
    return value;
  }

  @NotNull
  public Set<Integer> groupNames() {
    return Collections.unmodifiableSet( groupNames );
  }

  /**
   * The resolution of a mapping without group references.
   */
  @Nullable
  public Resolution getResolution() {
    // Only a mapping without references can resolve without captured groups; otherwise the result
    // is null.
    return groupNames.isEmpty() ? resolve( MatchGroups.EMPTY ) : null;
  }

  /**
   * Matches a text against this mapping, capturing the text of each group reference.
   */
  @Nullable
  public MatchGroups match( @NotNull String text ) {
    Matcher matcher = regex.matcher( text );
    // matches() requires the whole text to fit, not just a prefix.
    if( !matcher.matches() ) {
      return null;
    }
    if( groupNames.isEmpty() ) {
      return MatchGroups.EMPTY;
    }
    Map<Integer, String> groups = new HashMap<Integer, String>();
    for( Integer group : groupNames ) {
      // Each distinct group is read by its name nN, since repeated references share one named
      // group.
      groups.put( group, matcher.group( "n" + group ) );
    }
    return new MatchGroups( groups );
  }

  @NotNull
  public Resolution resolve( @NotNull MatchGroups groups ) {
    StringBuilder text = new StringBuilder();
    for( Object part : parts ) {
      if( part instanceof Integer group ) {
        String groupValue = groups.get( group );
        // A group with no captured value is written back as $ and its number, so "Hi $1" resolves
        // to "Hi $1" with EMPTY groups.
        text.append( groupValue != null ? groupValue : "$" + group );
      } else {
        text.append( (String)part );
      }
    }
    return new Resolution( text.toString(), sensitive );
  }

  @Override
  public String toString() {
    return value;
  }

  private static Pattern buildRegex( @NotNull List<Object> parts ) {
    StringBuilder regex = new StringBuilder();
    Set<Integer> defined = new HashSet<Integer>();
    for( Object part : parts ) {
      if( part instanceof Integer group ) {
        if( defined.add( group ) ) {
          // The first reference becomes a lazy named group. For "Hello $1 and $2", the text "Hello
          // a and b and c" gives $1 = "a", and $2 takes "b and c" up to the end.
          regex.append( "(?<n" ).append( group ).append( ">.*?)" );
        } else {
          // A later reference to the same number becomes a backreference, so every occurrence must
          // capture identical text.
          regex.append( "\\k<n" ).append( group ).append( ">" );
        }
      } else {
        regex.append( Pattern.quote( (String)part ) );
      }
    }
    // Literals are quoted, so regex characters in the translation match as plain text, and DOTALL
    // lets groups span line breaks.
    return Pattern.compile( regex.toString(), Pattern.DOTALL );
  }
}
