/*
 * Lets a chosen merge-history entry refill the dialog. The three stored paths go into the left,
 * right and base fields, and the left field's host is revealed only when focusLeft is true.
 */
package nortania;

class MergeDialogBridge extends MergeHistoryMenuBuilder {

	final ThreeWayMergeDialog dialog;

	MergeDialogBridge(ThreeWayMergeDialog paramDialog) {
		this.dialog = paramDialog;
	}

	@Override
	protected void addHistoryItem(String leftPath, String rightPath, String basePath, boolean focusLeft) {
		this.dialog.leftFile.setPathText(leftPath);
		this.dialog.rightFile.setPathText(rightPath);
		this.dialog.baseFile.setPathText(basePath);
		if (focusLeft) {
			this.dialog.leftFile.getHost().reveal();
		}

	}
}
