/*
 * Toggle action for the "show right only" filter flag; each execute writes the new checked state
 * through FilterOptions.setShowRightOnly.
 */
package nortania;

class ToggleRightOnlyAction extends ToggleAction2 {

  final FilterOptions filterOptions;

  ToggleRightOnlyAction(ProfileNode profileNode,
      SelectionHistory selectionHistory,
      boolean checked,
      FilterOptions options) {

    super(profileNode, selectionHistory, checked);

    filterOptions = options;
  }

  @Override
  protected void setToggled(boolean showHidden) {

    // Receives the already-inverted checked state from toggleSelection.
    filterOptions.setShowRightOnly(showHidden);
  }
}
