/*
 * Stores mappings from key patterns and resolves concrete keys to a Resolution. put indexes each
 * pattern in one of two ways. A pattern that expands to a fixed set of exact keys goes into a
 * key-to-mapping table. A regex pattern is filed in a list under the exact keys of its dotted
 * prefix, or under "" when it has none. resolve first tries the exact table, then the list for the
 * key's own prefix, then the list under the empty prefix; within a list, the earliest added
 * pattern that matches wins.
 */
package nortania;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class KeyMappings
{

  public static KeyMappings create() {
    return new KeyMappings();
  }

  /**
   * Throws for any stored pattern whose mapping's group names agree neither with the pattern's
   * group count nor with its set of $ variable indices. For example, a pattern with group count 2
   * passes when its mapping has two group names, whatever they are. The count check needs a
   * non-null count.
   */
  public static void validate( KeyMappings keyMappings )
  throws IOException
  {
    for( KeyPattern sourceKey : keyMappings.mappingByKey.keySet() ) {
      Integer groupCount = sourceKey.getGroupCount();
      Mapping mapping = keyMappings.getMapping( sourceKey );
      boolean countMatches
        = groupCount != null && groupCount.intValue() == mapping.groupNames().size();
      boolean prefixMatches
        =  sourceKey.getGroupIndices().equals( mapping.groupNames() );
      if( !countMatches && !prefixMatches ) {
        throw new IOException( "Pattern '" + sourceKey + "' groups does not match mapping '" + mapping + "' groups" );
      }
    }
  }

  // keys starting with '*' are ordered by their flag first, then by their sort key
  public static List sortKeys( Set keys ) {
    // The set must hold Strings, because the comparator casts each element to String.
    return CollectionUtils.toSortedList(
      keys,
      new Comparator<String>() {
        @Override
        public int compare( String k1, String k2 ) {
          int classCompare = VersionUtils.compareBooleans(
            k1.startsWith( "*" ), k2.startsWith( "*" ) );
          if( classCompare != 0 ) {
            return classCompare;
          } else {
            // Ties are broken by comparing sortKey forms, which replace a multi-alternative group
            // with ZZZ followed by the group's text.
            return sortKey( k1 ).compareTo( sortKey( k2 ) );
          }
        }
      } );

  }

  /**
   * Maps each exact key of each exact pattern to its mapping; a later put that repeats a key
   * replaces the earlier mapping.
   */
  private final Map<String, Mapping> byKey = new HashMap<String, Mapping>();
  /**
   * Maps pattern text to its parsed KeyPattern; its key set is what getPatterns exposes.
   */
  private final Map<String, KeyPattern> keyByPattern = new HashMap<String, KeyPattern>();
  /**
   * Maps a prefix key to the regex patterns filed under it, in insertion order; the empty string
   * holds patterns that have no dotted prefix.
   */
  private final Map<String, List<KeyPattern>> prefixIndex = new HashMap<String, List<KeyPattern>>();
  /**
   * Maps every stored pattern, exact or regex, to its mapping. KeyPattern keeps Object identity
   * equality, so two parses of the same text are separate entries here, while keyByPattern keeps
   * only the last one.
   */
  private final Map<KeyPattern, Mapping> mappingByKey = new HashMap<KeyPattern, Mapping>();

  private KeyMappings( ) {
  }

  public void put( KeyPattern keyPattern, Mapping mapping )
  {
    keyByPattern.put( keyPattern.getPattern(), keyPattern );
    // oldValue is non-null only when this same KeyPattern instance was stored before; that keeps a
    // regex pattern that is put again from being filed twice in the prefix lists.
    Object oldValue = mappingByKey.put( keyPattern, mapping );
    Set sourceKeys = keyPattern.getExactKeys();
    // Exact patterns are resolved through byKey alone and never enter the prefix index.
    if( sourceKeys != null ) {
      for( Iterator iter = sourceKeys.iterator(); iter.hasNext(); ) {
        String sourceKey = ( String )iter.next();
        byKey.put( sourceKey, mapping );
      }
    } else if( oldValue == null ) {
      try {
        // parse throws IOException without declaring it
        if( false ) {
          throw ( IOException )null;
        }
        String pattern = keyPattern.getPattern();
        // The prefix is itself parsed, so a choice in it files the pattern under every expansion:
        // for 'a(b|c).x*' the prefix 'a(b|c)' gives the list keys 'ab' and 'ac'.
        String prefix = prefixOf( pattern );
        KeyPattern prefixKeyPattern = KeyPattern.parse( prefix );
        Set prefixSourceKeys = prefixKeyPattern.getExactKeys();
        if( prefixSourceKeys == null ) {
          prefixSourceKeys = Collections.singleton( prefix );
        }
        for( Iterator iter = prefixSourceKeys.iterator(); iter.hasNext(); ) {
          String prefixSourceKey = ( String )iter.next();
          List l = prefixList( prefixSourceKey, true );
          Check.requireNonNull( l );
          l.add( keyPattern );
        }
      } catch( IOException e ) {
        // Any IOException from parsing the prefix is rethrown unchecked as a BugException, since
        // put declares no checked exception.
        throw new BugException( e );
      }
    }
  }

  /**
   * The exact lookup comes first, so an exact entry shadows any pattern that would also match. The
   * pattern search runs only when the exact step yields null, which includes an exact entry that
   * needs a source key that was not supplied.
   */
  @Nullable
  public Resolution resolve( @NotNull String fullKey, @Nullable Mapping sourcePattern, @Nullable String sourceKey ) {
    Resolution result = resolveExact( fullKey, sourcePattern, sourceKey );
    return result != null ? result : resolveFallback( fullKey );
  }

  /**
   * Finds only keys from exact patterns; regex patterns are reached through
   * getMapping(KeyPattern).
   */
  @Nullable
  public Mapping getMapping( String key ) {
    return ( Mapping )byKey.get( key );
  }

  /**
   * Read-only view of the pattern texts passed to put.
   */
  public Set getPatterns() {
    return Collections.unmodifiableSet( keyByPattern.keySet() );
  }

  public KeyPattern getPattern( @NotNull String pattern ) {
    return ( KeyPattern )keyByPattern.get( pattern );
  }

  /**
   * Looked up by KeyPattern identity, so only the very instance that was passed to put finds its
   * mapping.
   */
  public Mapping getMapping( @NotNull KeyPattern keyPattern ) {
    return ( Mapping )mappingByKey.get( keyPattern );
  }

  @Nullable
  private Resolution resolveExact( @NotNull String fullKey, @Nullable Mapping sourceMapping, @Nullable String sourceKey )
  {
    Mapping resultMapping = ( Mapping )byKey.get( fullKey );
    if( resultMapping == null ) {
      return null;
    } else {
      // A mapping without group names needs no source; requireNonNull enforces that it carries a
      // fixed resolution.
      if( resultMapping.groupNames().isEmpty() ) {
        // non-pattern key
        return Check.requireNonNull( resultMapping.getResolution() );
      } else if( sourceMapping == null || sourceKey == null ) {
        // The mapping depends on groups but there is no source to match against, so this returns
        // null and resolve moves on to the pattern search.
        return null;
      }
      else {
        // we are dependent on sourceKey, than to reproduce result key we need all
        // variables from sourcePattern matched to sourceKey to be effective.
        MatchGroups groups = sourceMapping.match( sourceKey );
        // When sourceKey does not match sourceMapping, there are no values to fill in, and the
        // result is null.
        return groups != null ? resultMapping.resolve( groups ) : null;
      }
    }
  }

  @Nullable
  private Resolution resolveFallback( @NotNull String fullKey ) {
    // trying to find key which prefix matches ours.
    String prefixKey = prefixOf( fullKey );
    // Only patterns filed under exactly the key's own prefix are tried here; for 'a.b.c' that is
    // the list under 'a.b'.
    List l = prefixList( prefixKey, false );
    if( l != null ) {
      Resolution result = findMatch( fullKey, l );
      if( result != null ) {
        return result;
      }
    }
    // The list under "" holds patterns whose scanned text has no '.', and it is tried for every
    // key as a last resort.
    List generalFallback = prefixList( "", false );
    return generalFallback == null ? null : findMatch( fullKey, generalFallback );
  }

  @Nullable
  private Resolution findMatch( @NotNull String key, @NotNull List candidateKeys ) {
    // Returns the resolution of the first pattern in list order that matches, so put order sets
    // priority; later matching patterns are never consulted, even when mapping.resolve returns
    // null.
    for( Iterator iter = candidateKeys.iterator(); iter.hasNext(); ) {
      KeyPattern candidateKey = ( KeyPattern )iter.next();
      MatchGroups groups = candidateKey.match( key );
      if( groups != null ) {
        Mapping mapping = ( Mapping )mappingByKey.get( candidateKey );
        return mapping.resolve( groups );
      }
    }

    return null;
  }

  @Nullable
  private List prefixList( @NotNull String prefixKey, boolean create ) {
    // With create set, a missing list is made and stored; otherwise null means no patterns are
    // filed under that prefix.
    List l = ( List )prefixIndex.get( prefixKey );
    if( l == null && create ) {
      l = new ArrayList();
      prefixIndex.put( prefixKey, l );
    }
    return l;
  }

  /**
   * For a key with a parenthesised group of at least two '|' alternatives, returns the key without
   * the parentheses and with ZZZ put before the group's text; otherwise returns the key unchanged.
   * For example, 'x(1|2)y' becomes 'xZZZ1|2y', while 'x(1)y' stays as it is.
   */
  private static String sortKey( String k ) {
    // <target>:a/b<d*>
    // <target>:a/b(1234|0000)<d*>
    int obr = k.indexOf( "(" );
    int cbr = k.indexOf( ")" );
    if( obr >= 0 && cbr >= 0 && obr < cbr ) {
      String s = k.substring( obr + 1, cbr );
      String[] parts = s.split("\\|" );
      if( parts.length > 1 ) {
        String max = parts[ 0 ];
        for( int i = 0; i < parts.length; i++ ) {
          String part = parts[ i ];
          if( max.compareTo( part ) < 0 ) {
            max = part;
          }
        }

        return k.substring( 0, obr ) + "ZZZ" + s + k.substring( cbr + 1 );
      } else {
        return k;
      }
    } else {
      return k;
    }
  }

  /**
   * Returns the part of the pattern before its last '.' outside of parentheses, scanning only up to the
   * first character that is neither a letter, a digit, '.', '(', ')' nor '|'; an empty string if there is none.
   */
  @NotNull
  private static String prefixOf( @NotNull String pattern ) {
    // grouping is true between '(' and ')'; separatorPos keeps the last '.' seen outside a group.
    boolean grouping = false;
    int separatorPos = -1;
    for( int i = 0; i < pattern.length(); i++ ) {
      char c = pattern.charAt( i );
      // A '.' inside parentheses is never a separator, so 'a(b.c|d).e' gives the prefix
      // 'a(b.c|d)'.
      if( c == '.' ) {
        if( !grouping ) {
          separatorPos = i;
        }
      } else if( c == '(' ) {
        // Check.assertTrue guards against a nested '(', and against a ')' or '|' outside a group.
        Check.assertTrue( !grouping );
        grouping = true;
      } else if( c == ')' ) {
        Check.assertTrue( grouping );
        grouping = false;
      } else if( c == '|' ) {
        Check.assertTrue( grouping );
      } else if( Character.isLetterOrDigit( c ) ) {
        // ignore
      } else {
        // Scanning stops at the first other character, so in 'a.b*.c' only the '.' at index 1
        // counts and the prefix is 'a'.
        break;
      }
    }

    if( separatorPos < 0 ) {
      return "";
    } else {
      String prefix = pattern.substring( 0, separatorPos );
      return prefix;
    }
  }
}
