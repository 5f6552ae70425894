/*
 * Context action that re-runs highlighting of the last search term in a viewer; it is offered only
 * after a term exists, so it can repeat a find without reopening the dialog.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class FindAction2 extends ContextAction {

  final FindController owner;

  FindAction2( FindController fc, HexViewState hv ) {
    super( hv );
    owner = fc;
    isVisible();
  }

  protected boolean hasSearchText( @NotNull HexViewState target ) {
    // The target is unused: availability depends only on whether the controller holds a term,
    // which stays null until a search is confirmed or restored.
    return owner.searchText != null;
  }

  protected void perform( @NotNull HexViewState context ) {
    owner.refreshHighlights();
  }

  @Override
  protected void execute( @NotNull Object target ) {
    perform( ( HexViewState )target );
  }

  @Override
  protected boolean isApplicable( @NotNull Object target ) {
    return hasSearchText( ( HexViewState )target );
  }
}
