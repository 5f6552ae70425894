/*
 * Action that inverts the selection of the context's current view when executed.
 */
package nortania;

class DeselectAllAction extends Action {

  final ActionContext model;

  DeselectAllAction( ActionContext model ) {
    this.model = model;
  }

  @Override
  protected void execute() {
    model.getView().invertSelection();
  }
}
