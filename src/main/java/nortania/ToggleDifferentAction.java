/*
 * Toggle action for the "show different" filter flag; each execute writes the new checked state
 * through FilterOptions.setShowDifferent.
 */
package nortania;

class ToggleDifferentAction extends ToggleAction2 {

  final FilterOptions filterOptions;

  ToggleDifferentAction(ProfileNode profileNode,
      SelectionHistory selectionHistory,
      boolean checked,
      FilterOptions options) {

    super(profileNode, selectionHistory, checked);

    filterOptions = options;
  }

  @Override
  protected void setToggled(boolean showHidden) {

    // Receives the already-inverted checked state from toggleSelection.
    filterOptions.setShowDifferent(showHidden);
  }

}
