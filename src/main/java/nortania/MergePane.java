/*
 * Merge-side syntax item with a status that links to the ancestor pane shared in its session.
 */
package nortania;

public final class MergePane extends SyntaxItem {
  /**
   * Null until setAncestorPane is called.
   */
  private AncestorPane ancestorPane;

  public MergePane(SyntaxAttribute parent, DiffStatus status) {
    super(parent, status);
  }

  public AncestorPane getAncestorPane() {
    return ancestorPane;
  }

  public void setAncestorPane(AncestorPane ancestorPane) {
    this.ancestorPane = ancestorPane;
  }
}
