/*
 * Collapsible control whose expanded state follows a checkbox, and which reports the checkbox
 * peer's lastChildHeight to a WindowPlacement before each resize.
 */
package nortania;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

class CollapseAdapter extends CollapsibleControl {

  final WindowPlacement listener;
  final OptionCheckBox owner;

  CollapseAdapter( OptionCheckBox owner, WindowPlacement listener ) {
    this.owner = owner;
    this.listener = listener;
  }

  @Override
  protected boolean isExpanded() {
    return this.owner.isChecked();
  }

  @Override
  public void resize(@NotNull Shell shell, @NotNull Point newChildSize) {
    // The listener is optional; without it the resize proceeds unreported.
    if ( this.listener != null ) {
      this.listener.setTitleBarHeight( this.owner.peer.lastChildHeight );
    }
    super.resize( shell, newChildSize );
  }
}
