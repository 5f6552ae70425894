/*
 * Action that shows the one selected search result in the active tree view and optionally closes
 * the find dialog. It is enabled only while the search model reports a single path; executing
 * navigates to that path, reloads the view and, when built with closeAfter, closes the dialog.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public final class RevealAction2 extends ContextAction {

  private final FindInDialog manager;
  private final boolean closeAfter;
  private final ApplicationContext workbench;

  public RevealAction2( FindInDialog manager,
      boolean closeAfter, ApplicationContext workbench, SearchModel searchModel )
  {
    super( searchModel );
    this.manager = manager;
    this.closeAfter = closeAfter;
    this.workbench = workbench;
    isVisible();
  }

  protected boolean isRevealable( @NotNull SearchModel target ) {
    // A null single path disables the action, so it does nothing unless the model reports one
    // path.
    return target.getSinglePath() != null;
  }

  protected void reveal( @NotNull SearchModel target ) {
    Path file = target.getSinglePath();
    TreeView editor = workbench.getActiveEditor();
    // Without an active editor nothing happens and the dialog stays open even when closeAfter is
    // set.
    if( file != null && editor != null ) {
      editor.navigateTo( file, true );
      editor.reload();
      if( closeAfter ) {
        // Closing happens only after navigation, so the view is already showing the file when the
        // dialog goes away.
        manager.close2();
      }
    }
  }

  @Override
  protected void execute( @NotNull Object target ) {
    reveal( ( SearchModel )target );
  }

  @Override
  protected boolean isApplicable( @NotNull Object target ) {
    return isRevealable( ( SearchModel )target );
  }
}
