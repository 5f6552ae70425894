package nortania;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.miratra.io.PathUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Slash-separated path.
 * <p>
 * An anchored path is a linked list of names from leaf to {@link #root}, so {@link #getParent()} is cheap for it.
 * Other paths keep their complete path string; operations mixing both kinds fall back to string computation.
 */
public final class FsPath {

	private static final boolean measureExpensive = SystemProperties.getBoolean( "core.fspath.measureExpensive", false );
	private static final boolean reportExpensive = SystemProperties.getBoolean( "core.fspath.reportExpensive", false );

	private static final short rootLevel = 0;

	/** Anchored path consisting of empty name. */
	public static final FsPath root = new FsPath( null, "", "/", rootLevel );
	private static volatile int expensiveCallCount = 0;
	private static boolean checksEnabled = true;

	private final FsPath parent;
	private final String name;
	private final short depth;
	/**
	 * Null means that path is anchored.
	 */
	@Nullable
	private final String cachedPath;
	private byte flags;
	private int hashCache;

	/** See {@link #isAnchored()}. */
	private static final int ANCHORED_FLAG = 0x1;
	@NotNull
	public static FsPath ofAbsolute( @NotNull String pathString ) {
		return fromString( "/" + normalizeName( pathString ) );
	}

	public static FsPath parseNormalized( String pathString ) {
		int pos = 0;
		while( ( pos = pathString.indexOf( "./", pos ) ) >= 0 ) {
			if ( pos != 0 && pathString.charAt( pos - 1 ) != '/' ) {
				// excluding "../" and other names ending with a dot
				pos++;
			} else {
				pathString = pathString.substring( 0, pos ) + pathString.substring( pos + "./".length() );
			}
		}
		return ofAbsolute( pathString );
	}

	public static int compare( @NotNull FsPath path1, @NotNull FsPath path2, boolean enableIgnoreCase ) {
		if ( path1.hasFlag( ANCHORED_FLAG ) && path2.hasFlag( ANCHORED_FLAG ) ) {
			int differentDepth1 = 0;
			int differentDepth2 = 0;
			while( path1.depth > path2.depth ) {
				path1 = path1.parent;
				differentDepth1 = 1;
			}
			while( path2.depth > path1.depth ) {
				path2 = path2.parent;
				differentDepth2 = 1;
			}

			int result = compareSegments( path1, path2, enableIgnoreCase );
			if ( result != 0 ) {
				return result;
			}

			if ( differentDepth1 != 0 ) {
				return 1;
			}
			if ( differentDepth2 != 0 ) {
				return -1;
			}
			return 0;
		}

		recordExpensiveCall();

		String pathString1 = ( path1.getPath() + "/" ).replace( '/', '\u0000' );
		String pathString2 = ( path2.getPath() + "/" ).replace( '/', '\u0000' );
		return enableIgnoreCase ? IgnoreCaseComparator.compareIgnoreCase( pathString1, pathString2 ) : pathString1.compareTo( pathString2 );
	}

	@NotNull
	public static Path resolveInto( @NotNull Path parent, @NotNull FsPath fsPath ) {
		return PathUtils.resolveChild( parent, fsPath.getRelativePath() );
	}

	@Nullable
	public static Path tryResolveInto( @NotNull Path parent, @NotNull FsPath fsPath ) {
		return PathUtils.resolveChildOrNull( parent, fsPath.getRelativePath() );
	}

	@NotNull
	public static Path resolvePath( @NotNull Path path1, @NotNull FsPath path2 ) {
		try {
			return path1.resolve( path2.getRelativePath() );
		} catch( InvalidPathException e ) {
			throw new BugException( e );
		}
	}

	/**
	 * Build from parts, flat or recursively.
	 */
	private FsPath( @Nullable FsPath parent, @NotNull String name, @Nullable String cachedPath, int depth ) {
		this.hashCache = -1;

		if ( checksEnabled ) {
			Check.assertTrue( depth >= 0 && depth < Short.MAX_VALUE );
			Check.assertTrue( ( parent == null ) ^ ( cachedPath == null ) );
			Check.assertTrue( parent == null || ( parent.depth + 1 == depth ) );
			Check.assertTrue( name.indexOf( '/' ) < 0 );
			Check.assertTrue( parent == null || cachedPath == null || cachedPath.length() > 0 );
			Check.assertTrue( parent == null || cachedPath == null || ( parent.formatRelativePath( true ) + "/" + name ).equals( cachedPath ) );
			Check.assertTrue( cachedPath == null || !cachedPath.contains( "//" ) );
			Check.assertTrue( cachedPath == null || cachedPath.startsWith( "/" ) );
			Check.assertTrue( ( depth == rootLevel ) == name.isEmpty() );
			Check.assertTrue( ( depth == rootLevel ) == Objects.equals( cachedPath, "/" ) );
			Check.assertTrue( depth != rootLevel || parent == null );
		}

		boolean anchored = parent != null && parent.hasFlag( ANCHORED_FLAG );
		if ( !anchored && cachedPath == null ) {
			// paths that are not anchored always carry their complete path string
			cachedPath = joinPath( Check.requireNonNull( parent ), name, false );
		}

		this.parent = parent;
		this.name = name;
		this.cachedPath = cachedPath;
		this.flags |= anchored ? ANCHORED_FLAG : 0;
		this.depth = (short)depth;

		if ( depth == rootLevel ) {
			this.flags = ANCHORED_FLAG; // the root is always anchored
		}

		Check.assertTrue( isAnchored() || this.cachedPath != null );

		if ( this.cachedPath != null ) {
			int hash = 0;
			for( String part : this.cachedPath.split( "/" ) ) {
				hash ^= part.hashCode();
			}
			this.hashCache = hash;
		}
	}

	@Override
	public String toString() {
		return formatPath();
	}

	@Override
	public int hashCode() {
		if ( hashCache != -1 ) {
			return hashCache;
		}
		int hash = parent.hashCode() ^ name.hashCode();
		if ( hash == -1 ) {
			hash = 0;
		}
		hashCache = hash;
		return hash;
	}

	@Override
	public boolean equals( @Nullable Object other ) {
		if ( other == null || other.getClass() != getClass() ) {
			return false;
		}
		FsPath fsPath = (FsPath)other;

		return pathsEqual( this, fsPath );
	}

	public boolean isRoot() {
		return depth == rootLevel;
	}

	/**
	 * Whether this path is linked to {@link #root} through its parents.
	 */
	public boolean isAnchored() {
		return hasFlag( ANCHORED_FLAG );
	}

	/**
	 * Last name element.
	 * For root path returns empty string.
	 */
	@NotNull
	public String getName() {
		return name;
	}

	/**
	 * @return complete path with leading '/'
	 */
	@NotNull
	public String getPath() {
		return formatPath();
	}

	@NotNull
	public String getRelativePath() {
		return formatPathWithFlags( true, false );
	}

	/**
	 * Similar to {@link Path#getParent()}.
	 * For the root returns {@code null}.
	 */
	@Nullable
	public FsPath getParent() {
		if ( isAnchored() ) {
			return parent;
		}

		return computeParent();
	}

	@NotNull
	public FsPath requireParent() {
		return Check.requireNonNull( getParent() );
	}

	/**
	 * Whether {@code other} equals this path or lies below it.
	 */
	public boolean startsWith( @NotNull FsPath other ) {
		return isPrefixOf( other, true );
	}

	/**
	 * Ancestor at depth one (this path itself if it has depth one), {@code null} for the root.
	 */
	@Nullable
	public FsPath getFirstSegment() {
		if ( isAnchored() ) {
			return findDepthOneAncestor();
		}

		return findFirstSegmentOfString();
	}

	/**
	 * This path relative to {@code other}, or {@code null} if it does not lie below {@code other}.
	 */
	@Nullable
	public FsPath relativize( @NotNull FsPath other ) {
		if ( other.depth == rootLevel ) {
			return this;
		}

		if ( isAnchored() && other.isAnchored() ) {
			return relativeFromAncestor( other );
		}

		if ( isAnchored() || other.isAnchored() ) {
			recordExpensiveCall();
		}

		return relativizeByString( other );
	}

	@NotNull
	public FsPath requireRelativize( @NotNull FsPath other ) {
		return Check.requireNonNull( relativize( other ) );
	}

	@NotNull
	public String getRelativeSuffix() {
		if ( depth == rootLevel ) {
			return ".";
		}

		return formatPath().substring( 1 );
	}

	/**
	 * Resolves {@code other} below this path; a leading and a trailing '/' of {@code other} are ignored.
	 */
	@NotNull
	public FsPath resolve( @NotNull String other ) {
		other = normalizeName( other );

		if ( other.isEmpty() ) {
			return this;
		}

		if ( other.indexOf( '/' ) >= 0 ) {
			Check.check( !other.contains( "//" ), other );

			return fromString( formatRelativePath( true ) + "/" + other );
		}

		return resolveChild( other );
	}

	/**
	 * Look to {@link Path#resolve(Path)}.
	 */
	@NotNull
	public FsPath append( @NotNull FsPath other ) {
		if ( other.depth == rootLevel ) {
			return this;
		}

		if ( this.depth == rootLevel ) {
			return other;
		}

		if ( other.parent != null && other.parent.isRoot() ) { // single-level path
			return new FsPath( this, other.name, null, this.depth + 1 );
		}

		// both anchored: rebuild the names of other on top of this path
		if ( this.isAnchored() && other.isAnchored() ) {
			List<FsPath> stack = new ArrayList<>();
			FsPath otherWalk = other;
			while( otherWalk != null ) {
				stack.add( otherWalk );
				otherWalk = otherWalk.getParent();
			}

			FsPath result = this;
			for( int i = stack.size() - 2; i >= 0; i-- ) {
				FsPath segment = stack.get( i );
				result = new FsPath( result, segment.name, null, result.depth + 1 );
			}

			return result;
		}

		return fromString( formatRelativePath( true ) + other.formatRelativePath( true ) );
	}

	/**
	 * Basically like {@link Path#resolveSibling(Path)}.
	 */
	@NotNull
	public FsPath resolveSibling( @NotNull String other ) {
		return requireParent().resolve( other );
	}


	/**
	 * Appends a single name; names containing '/' or equal to "." are rejected.
	 */
	@NotNull
	public FsPath resolveChild( @NotNull String child ) {
		Check.checkOrThrow( child.indexOf( '/' ) < 0, "slash" );
		Check.checkOrThrow( !child.equals( "." ), "dot" );

		return new FsPath( this, child, null, depth + 1 );
	}

	/**
	 * Accepts full or relative path.
	 */
	@Nullable
	public FsPath resolveAgainst( String otherPathStr ) {
		FsPath otherPath = ofAbsolute( otherPathStr );
		if ( otherPathStr.startsWith( "/" ) ) {
			// absolute path
			return otherPath;
		}
		return append( otherPath );
	}


	private boolean isPrefixOf( @NotNull FsPath other, boolean orEqual ) {
		if ( depth == rootLevel ) {
			return orEqual || other.depth > rootLevel;
		}

		if ( this.isAnchored() && other.isAnchored() ) {
			return matchesAncestor( other, orEqual );
		}

		if ( this.isAnchored() || other.isAnchored() ) {
			recordExpensiveCall();
		}

		return isPrefixByString( other, orEqual );
	}

	private FsPath computeParent() {
		String pathString = formatPath();
		int lastIndex = pathString.lastIndexOf( '/' );
		if ( lastIndex == 0 ) {
			return root;
		}

		return fromString( pathString.substring( 0, lastIndex ) );
	}

	private boolean matchesAncestor( @NotNull FsPath other, boolean orEqual ) {
		FsPath otherWalk = other;
		while( otherWalk.parent != null && otherWalk.depth > depth ) {
			otherWalk = otherWalk.parent;
		}
		if ( otherWalk.depth < depth ) {
			return false;
		}
		if ( otherWalk.depth == depth ) {
			return otherWalk.equals( this ) && ( orEqual || other.depth > depth );
		} else {
			return false;
		}
	}

	private boolean isPrefixByString( @NotNull FsPath path, boolean orEqual ) {
		// By String
		String thisPathString = formatPath();
		String otherPathString = path.formatPath();

		if ( otherPathString.length() < thisPathString.length() + ( orEqual ? 0 : 1 ) ) {
			return false;
		}
		if ( !otherPathString.startsWith( thisPathString ) ) {
			return false;
		}

		return thisPathString.endsWith( "/" ) || ( orEqual && otherPathString.length() == thisPathString.length() ) || otherPathString.charAt( thisPathString.length() ) == '/';
	}

	@Nullable
	private FsPath findDepthOneAncestor() {
		FsPath result = this;
		while( result.depth != rootLevel ) {
			if ( result.depth == rootLevel + 1 ) {
				return result;
			}
			result = result.parent;
		}

		return null;
	}

	/**
	 * First segment taken from the cached path string.
	 */
	@Nullable
	private FsPath findFirstSegmentOfString() {
		int nextIndex = Check.requireNonNull( cachedPath ).indexOf( '/', rootLevel + 1 );
		int subnameEndIndex = nextIndex > 0 ? nextIndex : cachedPath.length();
		return fromString( cachedPath.substring( 0, subnameEndIndex ) );
	}

	@Nullable
	private FsPath relativizeByString( @NotNull FsPath other ) {
		// By String
		String thisString = formatPath();
		String otherString = other.formatRelativePath( true );
		if ( !thisString.startsWith( otherString ) ) {
			return null;
		}

		if ( thisString.length() == otherString.length() ) {
			return root;
		}

		if ( thisString.charAt( otherString.length() ) != '/' ) {
			return null;
		}

		return fromString( thisString.substring( otherString.length() ) );
	}

	@Nullable
	private FsPath relativeFromAncestor( @NotNull FsPath other ) {
		FsPath thisWalk = this;
		// pick difference from this
		List<FsPath> stack = new ArrayList<>();
		while( thisWalk.parent != null && thisWalk.depth > other.depth ) {
			stack.add( thisWalk );
			thisWalk = thisWalk.parent;
		}
		if ( thisWalk.depth < other.depth ) {
			return null;
		}
		if ( thisWalk.depth == other.depth ) {
			if ( !thisWalk.equals( other ) ) {
				return null;
			}

			FsPath result = root;
			for( int i = stack.size() - 1; i >= 0; i-- ) {
				FsPath segment = stack.get( i );
				result = new FsPath( result, segment.name, null, result.depth + 1 );
			}

			return result;
		} else {
			return null;
		}
	}


	/**
	 * Of complete path.
	 */
	private String formatPath() {
		return formatRelativePath( false );
	}

	private String formatRelativePath( boolean relative ) {
		return formatPathWithFlags( false, relative );
	}

	/**
	 * @param relative
	 * 		strip leading '/' character
	 * @param emptyForRoot
	 * 		return an empty string instead of '/' for the root
	 */
	private String formatPathWithFlags( boolean relative, boolean emptyForRoot ) {
		if ( depth == rootLevel ) {
			return relative || emptyForRoot ? "" : "/";
		}

		if ( cachedPath == null ) {
			return joinPath( parent, name, relative );
		}

		if ( relative ) {
			return cachedPath.substring( 1 );
		}

		return cachedPath;
	}

	private boolean hasFlag( int flag ) {
		return ( flags & flag ) == flag;
	}

	private static String normalizeName( @NotNull String name ) {
		// strip one leading and one trailing '/' character
		int startIndex = 0;
		if ( name.startsWith( "/" ) ) {
			startIndex++;
		}
		int endIndex = name.length();
		if ( name.endsWith( "/" ) && endIndex > 1 ) {
			endIndex--;
		}

		if ( startIndex > 0 || endIndex < name.length() ) {
			name = name.substring( startIndex, endIndex );
		}
		if ( name.equals( "." ) ) {
			// dot must also be fixed
			name = "";
		}

		return name;
	}

	private static boolean pathsEqual( FsPath path1, FsPath path2 ) {
		while( path1 != null && path2 != null ) {
			if ( path1 == path2 ) {
				return true;
			}
			if ( path1.cachedPath != null && path2.cachedPath != null ) {
				return Objects.equals( path1.cachedPath, path2.cachedPath );
			}
			if ( !path1.name.equals( path2.name ) ) {
				return false;
			}

			path1 = path1.getParent();
			path2 = path2.getParent();
		}
		return path1 == null && path2 == null;
	}

	/**
	 * @param appendSlash
	 * 		see {@link #formatPathWithFlags(boolean, boolean)}
	 */
	private static String joinPath( FsPath parent, String name, boolean appendSlash ) {
		if ( parent.cachedPath == null ) {
			return joinPath( parent.parent, parent.name, appendSlash ) + "/" + name;
		}
		if ( parent.depth == rootLevel ) {
			return appendSlash ? name : "/" + name;
		}

		return ( appendSlash ? parent.cachedPath.substring( 1 ) : parent.cachedPath ) + "/" + name;
	}

	private static FsPath fromString( String s ) {
		int index = s.lastIndexOf( '/' );
		if ( s.isEmpty() || s.equals( "/" ) ) {
			return root;
		}

		String[] paths = s.split( "/" );
		Check.assertTrue( paths.length < Short.MAX_VALUE );
		short depth = (short)( paths.length - 1 );
		return new FsPath( null, s.substring( index + 1 ), s, depth );
	}

	private static int compareSegments( FsPath path1, FsPath path2, boolean enableIgnoreCase ) {
		if ( path1 == path2 ) {
			return 0;
		}

		Check.assertTrue( path1.isAnchored() );
		Check.assertTrue( path2.isAnchored() );

		if ( path1.parent == null ) {
			Check.assertTrue( path2.parent == null );
			return 0;
		}

		int result = compareSegments( path1.parent, path2.parent, enableIgnoreCase );
		if ( result != 0 ) {
			return result;
		}

		return enableIgnoreCase ? IgnoreCaseComparator.compareIgnoreCase( path1.name, path2.name ) : path1.name.compareTo( path2.name );
	}

	private static void recordExpensiveCall() {
		if ( !measureExpensive ) {
			return;
		}
		expensiveCallCount++;
		if ( !reportExpensive ) {
			return;
		}
		if ( expensiveCallCount % 1000 == 0 ) {
			new Exception().printStackTrace();
		}
	}


}
