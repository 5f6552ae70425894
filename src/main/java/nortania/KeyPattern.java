/*
 * Compiles a key pattern string into either a set of exact keys or a regular expression, and tests
 * keys against whichever form it kept. parse walks the pattern once with a Cursor2, building two
 * things side by side: the literal key strings, expanded across each choice group, and an
 * equivalent regex. If the pattern holds only literals, choice groups and a trailing group count,
 * the key set is kept; otherwise the compiled regex and its $n group indices are kept. match
 * returns the captured $n values, and syntax errors surface as IOException thrown through
 * SneakyThrows.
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
import java.util.regex.PatternSyntaxException;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class KeyPattern {

  /**
   * Builds an exact pattern that matches only sourceKey, with a group count of zero; its display
   * text comes from Cursor2.quote.
   */
  public static KeyPattern literal( String sourceKey ) {
    return new KeyPattern( Cursor2.quote( sourceKey, true ), Collections.singleton( sourceKey ), null, null, 0 );
  }

  @SneakyThrows
  public static KeyPattern parse( String pattern ) {
    List<StringBuilder> keyParts = new ArrayList<StringBuilder>();
    keyParts.add( new StringBuilder() );
    StringBuilder regex = new StringBuilder();
    // Stays null until the first $n, so the check after the loop can tell whether variables were
    // used.
    Set<Integer> groupIndices = null;
    // only choices and a group count keep the pattern a set of exact keys
    boolean exact = true;
    List<String> choice = null;
    StringBuilder choicePart = null;
    // Set by %n; any character read after it throws, so % can only end the pattern.
    Integer groupCount = null;
    Cursor2 r = Cursor2.of( pattern );
    while( r.hasNext() ) {
      if( groupCount != null ) {
        throw new IOException( "Group count (%) must be end of key." );
      }
      char c = r.next();
      // Only unescaped characters from this list are syntax; '[', ']', '{', '}' and '=' reach the
      // default branch and throw.
      if( !r.isEscaped() && "\\$*()[]{}|%=".indexOf( c ) >= 0 ) {
        switch( c ) {
          case '\\':
            exact &= false;
            regex.append( "\\\\" );
            break;
          case '$':
            exact &= false;
            int i = r.readNumber();
            // Each $n becomes a named group n<i> matching any text; repeating the same n gives a
            // duplicate group name, which Pattern.compile rejects and is rethrown as IOException.
            regex.append( "(?<n" ).append( i ).append( ">.*)" );
            if( groupIndices == null ) {
              groupIndices = new HashSet<Integer>();
            }
            groupIndices.add( i );
            break;
          case '*':
            exact &= false;
            regex.append( ".*" );
            break;
          case '(':
            if( choice == null && choicePart == null ) {
              choice = new ArrayList<String>();
              choicePart = new StringBuilder();
              regex.append( "(" );
            } else {
              throw new IOException( "Nested '(' are not allowed" );
            }
            break;
          case '|':
            if( choice != null && choicePart != null ) {
              appendAlternative( choice, choicePart, regex );
              regex.append( "|" );
            } else {
              throw new IOException( "Missing opening '(' for '|'" );
            }
            break;
          case ')':
            if( choice != null && choicePart != null ) {
              appendAlternative( choice, choicePart, regex );
              regex.append( ")" );
              // Expands the keys built so far by every alternative, e.g. keys ["a"] with "(b|c)"
              // become ["ab", "ac"]; later literals are appended to all of them.
              List<StringBuilder> oldKeyParts = new ArrayList<StringBuilder>( keyParts );
              keyParts.clear();
              for( StringBuilder oldKeyPart : oldKeyParts ) {
                for( String part : choice ) {
                  StringBuilder newKeyPart = new StringBuilder( oldKeyPart );
                  newKeyPart.append( part );
                  keyParts.add( newKeyPart );
                }
              }
              choice = null;
              choicePart = null;
            } else {
              throw new IOException( "Missing opening '(' for ')'" );
            }
            break;
          case '%':
            groupCount = r.readNumber();
            break;
          default:
            throw new UnsupportedOperationException();
        }
      } else {
        // Inside a group, literals go to the current alternative only; its escaped regex form is
        // written when | or ) closes it.
        if( choice != null ) {
          Check.requireNonNull( choicePart ).append( c );
        }
        else {
          for( StringBuilder keyPart : keyParts ) {
            keyPart.append( c );
          }
          appendEscaped( c, regex );
        }
      }
    }
    if( choice != null ) {
      throw new IOException( "Missing closing ')'" );
    }
    if( groupCount != null && groupIndices != null ) {
      throw new IOException( "Group count (%) can't be combined with variables ($1, ...)" );
    }
    Set<String> keys;
    if( keyParts.size() == 1 ) {
      // no alternative construct in pattern
      keys = Collections.singleton( keyParts.get( 0 ).toString() );
    } else {
      keys = new HashSet<String>();
      for( StringBuilder keyPart : keyParts ) {
        keys.add( keyPart.toString() );
      }
    }
    // Pattern.DOTALL lets .* also match across line breaks in keys.
    try {
      // Non-exact patterns always get a non-null index set, as the constructor's assertion
      // requires.
      return new KeyPattern( pattern,
        exact ? keys : null,
        exact
          ? null
          : Pattern.compile( regex.toString(), Pattern.DOTALL ),
        exact
          ? null
          : groupIndices != null ? groupIndices : Collections.<Integer>emptySet(),
        groupCount );
    } catch( PatternSyntaxException e ) {
      throw new IOException( e );
    }
  }

  /**
   * Backslash-prefixes regex metacharacters and a few extra punctuation marks so that c matches
   * itself.
   */
  public static void appendEscaped( char c, StringBuilder regex ) {
    if( "$*+()[]{}\\.^-?|\"'%".indexOf( c ) >= 0 ) {
      regex.append( "\\" );
    }
    regex.append( c );
  }

  private final String pattern;
  private final Set<String> exactKeys;
  private final java.util.regex.Pattern regex;
  @Nullable
  private final Set<Integer> groupIndices;
  @Nullable
  private final Integer groupCount;

  private KeyPattern( @NotNull String pattern,
                      @Nullable Set<String> exactKey,
                      @Nullable java.util.regex.Pattern regex,
                      @Nullable Set<Integer> groupIndices,
                      @Nullable Integer groupCount ) {
    // Exactly one form is present: the exact key set, or the regex together with its group
    // indices.
    Check.assertTrue( (exactKey != null) ^ (regex != null && groupIndices != null) );
    // A group count and $n variables are mutually exclusive, matching the check in parse.
    Check.assertTrue( groupIndices == null || groupIndices.isEmpty() || groupCount == null );
    this.pattern = pattern;
    exactKeys = exactKey;
    this.regex = regex;
    this.groupCount = groupCount;
    this.groupIndices = groupIndices;
  }

  @Override
  public String toString() {
    return pattern;
  }

  public String getPattern() {
    return pattern;
  }

  @Nullable
  public Integer getGroupCount() {
    return groupCount;
  }

  @Nullable
  public MatchGroups match( @NotNull String key ) {
    // Exact keys need only a set lookup; a hit carries no group values.
    if( exactKeys != null ) {
      return exactKeys.contains( key ) ? MatchGroups.EMPTY : null;
    } else if( regex != null ) {
      Matcher matcher = regex.matcher( key );
      if( matcher.matches() ) {
        if( groupIndices != null ) {
          // Maps each $n index to the text its named group captured, e.g. pattern "a$1b" on key
          // "axyb" gives {1="xy"}.
          Map<Integer, String> groups = new HashMap<Integer, String>();
          for( Integer groupIndex : groupIndices ) {
            String value = matcher.group( "n" + groupIndex );
            groups.put( groupIndex, value );
          }
          return new MatchGroups( groups );
        } else {
          return MatchGroups.EMPTY;
        }
      } else {
        return null;
      }
    } else {
      throw new BugException();
    }
  }

  @Nullable
  public Set getExactKeys() {
    return exactKeys != null ? Collections.unmodifiableSet( exactKeys ) : null;
  }

  @NotNull
  public Set getGroupIndices() {
    // Exact patterns have no indices, so they yield an empty set rather than null.
    return groupIndices != null ? Collections.unmodifiableSet( groupIndices ) : Collections.emptySet();
  }

  private static void appendAlternative( List<String> choice, StringBuilder choicePart, StringBuilder regex )
  throws IOException
  {
    String part = choicePart.toString();
    // Rejects duplicate alternatives such as (a|a); otherwise the part is recorded, its builder is
    // cleared for the next alternative, and its escaped text is written to the regex.
    if( choice.contains( part ) ) {
      throw new IOException( "Alternative '" + part + "' listed twice" );
    } else {
      choice.add( part );
      choicePart.setLength( 0 );
      for( char ch : part.toCharArray() ) {
        appendEscaped( ch, regex );
      }
    }
  }

}
