/*
 * Toggle action for the "show equal" filter flag; each execute writes the new checked state
 * through FilterOptions.setShowEqual.
 */
package nortania;

class ToggleEqualAction extends ToggleAction2 {

  final FilterOptions filterOptions;

  ToggleEqualAction(ProfileNode profileNode,
      SelectionHistory selectionHistory,
      boolean checked,
      FilterOptions options) {

    super(profileNode, selectionHistory, checked);

    filterOptions = options;
  }

  @Override
  protected void setToggled(boolean showHidden) {

    // Receives the already-inverted checked state from toggleSelection.
    filterOptions.setShowEqual(showHidden);
  }

}
