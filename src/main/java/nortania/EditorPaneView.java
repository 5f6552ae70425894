/*
 * Highlight styler for the preview pane that reports itself supported in every case.
 */
package nortania;

class EditorPaneView extends HighlightStyler {
  final MergePanel owner;

  EditorPaneView(MergePanel owner, ThemedColors colors) {
    super(colors);
    this.owner = owner;
  }

  @Override
  public boolean isSupported() {
    return true;
  }
}
