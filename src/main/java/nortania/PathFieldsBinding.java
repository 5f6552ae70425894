package nortania;

import org.eclipse.swt.widgets.Shell;

class PathFieldsBinding extends HistoryMenuBuilder {
	final ComparePanel2 owner;

	PathFieldsBinding(ComparePanel2 outerInstance, boolean showFiles, boolean showDirectories, Shell shell) {
		super(showFiles, showDirectories, shell);
		owner = outerInstance;
	}

	@Override
	protected void addHistoryItem(String leftPath, String rightPath, boolean directories, boolean histSync) {
		owner.leftPath.setPath(leftPath);
		owner.rightPath.setPath(rightPath);

		if (directories) {
			owner.directoriesSelector.select();
		} else {
			owner.filesSelector.select();
		}
	}

}
