/*
 * Orders FsPath values by segments when both are anchored, otherwise by their plain path strings
 * through VersionUtils.compareNullsFirst, without FsPath.compare's space substitution.
 */
package nortania;

class HierarchicalPathComparator extends PathComparator {
	public int comparePaths( FsPath pathSyncInfos1, FsPath pathSyncInfos2 ) {
		if ( pathSyncInfos1.isAnchored() && pathSyncInfos2.isAnchored() ) {
			return FsPath.compare( pathSyncInfos1, pathSyncInfos2, false );
		} else {
			return VersionUtils.compareNullsFirst( pathSyncInfos1.getPath(), pathSyncInfos2.getPath() );
		}
	}

	@Override
	public int compare( Object x1, Object x2 ) {
		return comparePaths( (FsPath)x1, (FsPath)x2 );
	}


}
