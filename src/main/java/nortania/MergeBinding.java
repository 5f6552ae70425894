/*
 * Fills MergePanel2's three file fields as text from a picked merge history entry; the mode button
 * and the histSync flag are left untouched.
 */
package nortania;

class MergeBinding extends MergeHistoryMenuBuilder {
	final MergePanel2 owner;

	MergeBinding(MergePanel2 outerInstance) {
		owner = outerInstance;
	}

	@Override
	protected void addHistoryItem(String leftPath, String rightPath, String middlePath, boolean histSync) {
		owner.leftPath.setPathText(leftPath);
		owner.rightPath.setPathText(rightPath);
		owner.commonPath.setPathText(middlePath);
	}

}
