/*
 * Pairs an index with a visibility flag that may be null.
 */
package nortania;

class ItemState {
	final int index;
	final Boolean visible;

	protected ItemState(int index, Boolean visible) {
		this.index = index;
		this.visible = visible;
	}
}
