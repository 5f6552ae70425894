/*
 * Callback given a changed IndexedSequence and whether more data is still expected.
 */
package nortania;

public interface ModelChangeListener2
{
	void onSequenceChanged(IndexedSequence sequence, boolean hasMoreData);
}
