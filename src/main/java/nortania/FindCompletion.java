/*
 * Callback for the find dialog's confirm step: copies the chosen term and options onto the
 * controller, stores both flags in preferences for later sessions, then refreshes the viewer and
 * redraws highlights.
 */
package nortania;

class FindCompletion extends ChoiceHandler {

  final SearchDialog search;
  final HexViewState viewer;
  final FindController owner;

  FindCompletion( FindController fc, SearchDialog sd, HexViewState hv ) {
    owner = fc;
    search = sd;
    viewer = hv;
  }

  @Override
  protected void onConfirm() {
    owner.searchText = search.lastPattern;
    owner.caseSensitive = search.optionValue;
    owner.wholeWord = search.wholeWordsOnly;
    // Only the two flags are persisted; the term itself lives on the controller, not in
    // preferences.
    owner.preferences.setBoolean( "viewer.find.caseSensitive", owner.caseSensitive );
    owner.preferences.setBoolean( "viewer.find.wholeWord", owner.wholeWord );
    viewer.refresh();
    owner.refreshHighlights();
  }
}
