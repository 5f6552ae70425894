/*
 * Adapts an SWT MenuItem to WidgetTextTokens; getText and setText pass straight through to the
 * menu item's text.
 */
package nortania;

import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

class MenuItemText extends WidgetTextTokens {

  final MenuItem item;

  MenuItemText( MenuItem item ) {
    this.item = item;
  }

  @Override
  @NotNull
  protected String getText() {
    return item.getText();
  }

  @Override
  protected void setText( @NotNull String t ) {
    item.setText( t );
  }

}
