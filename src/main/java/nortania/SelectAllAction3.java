/*
 * Action that toggles the selection of the context's current view when executed.
 */
package nortania;

class SelectAllAction3 extends Action {

  final ActionContext model;

  SelectAllAction3( ActionContext model ) {
    this.model = model;
  }

  @Override
  protected void execute() {
    model.getView().toggleSelection();
  }
}
