/*
 * Action that moves keyboard focus to the given control when executed.
 */
package nortania;

import org.eclipse.swt.widgets.Control;

class FocusOnActivate extends BaseAction {
  final Control control;
  final TreePage page;

  FocusOnActivate(TreePage page, Control control) {
    this.page = page;
    this.control = control;
  }

  @Override
  protected void execute() {
    control.setFocus();
  }

}
