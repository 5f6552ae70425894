/*
 * Keeps alias names mapped to path targets, in insertion order. Targets are stored with forward
 * slashes and without a trailing separator. applyAliases compares a slash-normalized copy of a
 * path with each target. Of the matching targets, it uses the one that leaves the shortest tail,
 * and prints the alias followed by that tail taken from the original path.
 */
package com.miratra.io;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import nortania.Check;
import nortania.PathNames;
import nortania.Platform2;
import nortania.SystemProperties;
import nortania.TextUtil;

/**
 * An object that holds and applies aliases for paths. Allows constructing compact
 * visible representation of paths, e.g. in UI.
 */
public final class PathAliases {

  /**
   * The "~" alias for the user home is added only when Platform2.usesForwardSlash() is true.
   * Otherwise the result has no aliases, just like createEmpty.
   */
  public static PathAliases createDefault() {
    PathAliases pathAliases = new PathAliases();
    if( Platform2.usesForwardSlash() ) {
      pathAliases.addAlias( "~", SystemProperties.userHome );
    }
    return pathAliases;
  }


  public static PathAliases createEmpty() {
    return new PathAliases();
  }


  @NotNull
  public static String mapPath( @NotNull Path path ) {
    return createDefault().apply( PathUtils.getAbsolutePathString( path ) );
  }


  private final Map aliases = new LinkedHashMap();


  private PathAliases() {
    // use factory methods
  }


  /**
   * A read-only view backed by the map, so aliases added later show up in it.
   */
  public Collection getAliasNames() {
    return Collections.unmodifiableSet( aliases.keySet() );
  }


  /**
   * Returns null for a name that was never added.
   */
  public String getTarget( String name ) {
    return (String) this.aliases.get( name );
  }


  /**
   * An empty alias name fails the Check. Re-adding an existing name replaces its target but keeps
   * its first position in the iteration order.
   */
  public void addAlias( String aliasName, String target ) {
    Check.assertTrue( aliasName.length() > 0 );
    this.aliases.put( aliasName, PathNames.stripTrailingSeparator( toForwardSlashes( target ) ) );
  }


  /**
   * Applies aliases without case sensitivity.
   */
  @NotNull
  public String apply( @NotNull String pathName ) {
    return applyAliases( pathName, false );
  }


  /**
   * A version of {@link #apply(String)} that allows controlling case sensitivity.
   */
  @NotNull
  public String applyAliases( @NotNull String pathName, boolean caseSensitive ) {
    String mappedPath = toForwardSlashes( pathName );
    // replace swaps one char for one char, so the lengths match. That lets indexes found on the
    // normalized copy be used as substrings of the original pathName.
    Check.assertTrue( mappedPath.length() == pathName.length() );

    String transformedPathName = pathName;
    String stripped = PathNames.stripTrailingSeparator( mappedPath );
    // The starting best is the whole path, so an alias is used only if it keeps fewer characters.
    // With no match, pathName is returned untouched, including any backslashes.
    int retainedPartSize = pathName.length();

    Iterator it = aliases.entrySet().iterator();
    while( it.hasNext() ) {
      Map.Entry entry = (Map.Entry) it.next();
      String alias = (String) entry.getKey();
      String target = (String) entry.getValue();
      if( !TextUtil.startsWith( stripped, target, caseSensitive ) ) {
        continue;
      }
      int end = pathName.length();
      if( stripped.length() > pathName.length() && stripped.length() == target.length() ) {
        end--;
      }
      // Because from is target length minus one, longer targets keep shorter tails. For a 20-char
      // path, targets of 8 and 12 chars keep 13 and 9 characters, so the 12-char target wins.
      int from = Math.min( target.length() - 1, end );
      int retainedPartSizeCurrent = end - from;
      // The comparison is strict, so when two targets keep the same number of characters, the one
      // inserted first wins.
      if( retainedPartSizeCurrent < retainedPartSize ) {
        transformedPathName = alias + pathName.substring( from, end );
        retainedPartSize = retainedPartSizeCurrent;
      }
    }

    return transformedPathName;
  }


  @NotNull
  private String toForwardSlashes( @NotNull String path ) {
    final String result = path.replace( '\\', '/' );
    return result;
  }
}
