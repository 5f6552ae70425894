/*
 * Applies a picked compare history entry to ComparePanel2. Both path strings are converted and set
 * in the left and right fields, then Files or Directories is selected from the entry's flag;
 * histSync is not used here.
 */
package nortania;

import org.eclipse.swt.widgets.Shell;

import com.miratra.io.PathUtils;

class PathFieldsBinding extends HistoryMenuBuilder {
	final ComparePanel2 owner;

	PathFieldsBinding(ComparePanel2 outerInstance, boolean showFiles, boolean showDirectories, Shell shell) {
		super(showFiles, showDirectories, shell);
		owner = outerInstance;
	}

	@Override
	protected void addHistoryItem(String leftPath, String rightPath, boolean directories, boolean histSync) {
		owner.leftPath.setPath(PathUtils.toPathOrNull(leftPath));
		owner.rightPath.setPath(PathUtils.toPathOrNull(rightPath));

		if (directories) {
			owner.directoriesSelector.select();
		} else {
			owner.filesSelector.select();
		}
	}

}
