/*
 * Refreshes the panel editor's margin on a lines-changed event, but only when the editor's size
 * differs from the last value seen, starting from the size at construction.
 */
package nortania;

class LinesChangedListener2 implements LinesChangedListener {

	final MergePanel owner;
	private int lastLineCount;

	LinesChangedListener2(MergePanel panel) {
		owner = panel;
		lastLineCount = panel.editor.getSize();
	}

	@Override
	public void linesChanged(LinesChangedEvent event) {
		int currentSize = owner.editor.getSize();
		if (currentSize == lastLineCount) {
			return;
		}
		lastLineCount = currentSize;
		owner.editor.refreshMargin();
	}
}
