/*
 * A MergeCallback whose methods do nothing, for places needing no reaction.
 */
package nortania;

final class NoOpListener implements MergeCallback {

	@Override
	public void showPane(TextLinesAdapter window, IndexedSequence panel) {
	}

	@Override
	public void reset() {
	}
}
