/*
 * Callback that is given a pane to show, built from text lines and indexed data, and that can be
 * reset.
 */
package nortania;

public interface MergeCallback {
  void showPane(TextLinesAdapter text, IndexedSequence data);

  void reset();
}
