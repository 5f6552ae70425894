/*
 * Confirmation handler of the pattern dialog. It writes the entered text back to the owning
 * PatternSelectionAction and applies it to the view.
 */
package nortania;

class PatternConfirmCallback extends ChoiceHandler {

  final PathEditorField dialog;
  final TreeView model;
  final PatternSelectionAction owner;

  PatternConfirmCallback( PatternSelectionAction owner, PathEditorField dialog, TreeView model ) {
    this.owner = owner;
    this.dialog = dialog;
    this.model = model;
  }

  @Override
  protected void onConfirm() {
    // The pattern is stored on the owner first, so the next dialog from that action opens with
    // this text.
    owner.pattern = dialog.getText();
    // owner.select decides whether matching entries are selected or deselected.
    model.selectByPattern( owner.pattern, owner.select );
  }
}
