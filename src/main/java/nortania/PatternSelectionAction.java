/*
 * Action that opens a pattern dialog and selects or deselects matching entries of the context's
 * view. The pattern is kept between runs in the pattern field, which the confirm callback updates.
 * The static factories return actions that toggle or invert the selection instead.
 */
package nortania;

public class PatternSelectionAction extends Action {

  /**
   * Returns a SelectAllAction3, which toggles the view's selection when executed.
   */
  public static Action createSelectAction( ActionContext states ) {
    return new SelectAllAction3( states );
  }

  /**
   * Returns a DeselectAllAction, which inverts the view's selection when executed.
   */
  public static Action createDeselectAction( ActionContext states ) {
    return new DeselectAllAction( states );
  }

  /**
   * Fixed per instance. True shows the Select texts and selects matches, false shows the Deselect
   * texts and deselects them.
   */
  final boolean select;
  private final ActionContext model;
  private final ShellProvider context;
  /**
   * Starts as "*" and holds the last confirmed pattern. It is package-visible so
   * PatternConfirmCallback can write it.
   */
  String pattern = "*";

  public PatternSelectionAction( boolean select, ActionContext model, ShellProvider context ) {
    this.select = select;
    this.model = model;
    this.context = context;
  }

  @Override
  protected void execute() {
    TreeView selection = model.getView();
    PathEditorField dialog;
    if( select ) {
      dialog = new PatternDialog( "Select",
                                  "Select by file pattern",
                                  "Enter the pattern for files that should be selected.",
                                  pattern,
                                  "Select",
                                  context );
    } else {
      dialog = new PatternDialog( "Deselect",
                                  "Deselect by file pattern",
                                  "Enter the pattern for files that should be deselected.",
                                  pattern,
                                  "Deselect",
                                  context );
    }
    // The dialog is parented to the current view's control. The same view is handed to the
    // callback that applies the pattern.
    dialog.setParentControl( selection.getControl() );
    dialog.open( new PatternConfirmCallback( this, dialog, selection ) );
  }

}
