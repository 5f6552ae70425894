/*
 * Ties a page's control, its untranslated title and the tree row showing it together; the dialog
 * sets card after construction.
 */
package nortania;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TreeItem;

public final class CardItem {
  final Control control;
  private final String title;
  final TreeItem treeItem;

  Card card;

  CardItem(Control control, String title, TreeItem treeItem) {
    this.control = control;
    this.title = title;

    this.treeItem = treeItem;
  }

  @Override
  public String toString() {
    return title;
  }

  protected String getTitle() {
    return title;
  }

}
