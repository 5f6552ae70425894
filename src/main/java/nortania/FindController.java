/*
 * Viewer find command: it opens a search dialog seeded from the selection or the previous term
 * and, once confirmed, highlights matches of that term in the viewer's document. State shared with
 * its helpers (term, case and whole-word flags, preferences) lives here: FindCompletion writes it,
 * FindAction2 and FindContextListener read it and call back into refreshHighlights. A restored
 * PatternOption fills that state directly and defers highlighting until the viewer has a
 * controller; otherwise the two flags come from preferences.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FindController extends ContextAction {

  final TinyPopup findHistory = new TinyPopup();
  /**
   * Terms offered by the dialog; only the constructor adds to it, with the restored pattern.
   */
  private final List searchTerms;
  final TextViewer viewer;
  final PrimitiveStore preferences;
  final ShellProvider pageTracker;
  @Nullable
  String searchText;
  boolean caseSensitive;
  boolean wholeWord;

  {
    searchTerms = new ArrayList<>();
  }

  public FindController( @Nullable PatternOption state, TextViewer viewer,
      HexViewState context, PrimitiveStore ps, ShellProvider pm )
  {
    super( context );
    this.viewer = viewer;
    preferences = ps;
    pageTracker = pm;
    if( state != null ) {
      searchText = state.pattern;
      caseSensitive = state.flagOne;
      wholeWord = state.flagTwo;
      searchTerms.add( state.pattern );
    } else {
      caseSensitive = preferences.getBoolean( "viewer.find.caseSensitive", false );
      wholeWord = preferences.getBoolean( "viewer.find.wholeWord", false );
    }
    isVisible();
    if( state != null ) {
      // The listener is registered only for restored state, because only then is there a term to
      // highlight before the user searches.
      context.addListener( new FindContextListener( this, context ) );
    }
  }

  protected boolean isSearchable( @NotNull HexViewState target ) {
    return target.getController() instanceof TextSearchController;
  }

  protected void search( @NotNull HexViewState context ) {
    if( context.getController() instanceof TextSearchController controller ) {
      String selectedTerm = controller.getSelectedText();
      // Non-empty selected text wins over the previous term, so selecting a word and invoking find
      // searches for that word.
      String term = selectedTerm.length() > 0 ? selectedTerm : searchText;
      SearchDialog dialog = new SearchDialog( term, searchTerms, caseSensitive,
        wholeWord, pageTracker );
      dialog.open( new FindCompletion( this, dialog, context ) );
    }
  }

  public Action createAction() {
    HexViewState context = ( HexViewState )getTarget();
    return new FindAction2( this, context );
  }

  /**
   * Needs a term and a document that supports searching; if either is missing nothing is
   * highlighted.
   */
  final void refreshHighlights() {
    if( searchText == null ) {
      return;
    }
    if( viewer.getDocument() instanceof TextSearchController controller ) {
      WordSearcher searcher
        = new WordSearcher( searchText, !caseSensitive, wholeWord );
      controller.findMatch( new SearchCallback( this, searcher, controller ) );
    }
  }

  @Override
  protected void execute( @NotNull Object target ) {
    search( ( HexViewState )target );
  }

  @Override
  protected boolean isApplicable( @NotNull Object target ) {
    return isSearchable( ( HexViewState )target );
  }
}
