/*
 * Orders FsPath values case-sensitively through FsPath.compare, which handles anchored and string
 * paths alike.
 */
package nortania;

class LexicalPathComparator extends PathComparator {
	public int comparePaths( FsPath pathSyncInfos1, FsPath pathSyncInfos2 ) {
		return FsPath.compare( pathSyncInfos1, pathSyncInfos2, false );
	}

	@Override
	public int compare( Object x1, Object x2 ) {
		return comparePaths( (FsPath)x1, (FsPath)x2 );
	}

}
