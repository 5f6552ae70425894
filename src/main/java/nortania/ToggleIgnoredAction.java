/*
 * Toggle action for the "show ignored" filter flag; each execute writes the new checked state
 * through FilterOptions.setShowIgnored.
 */
package nortania;

class ToggleIgnoredAction extends ToggleAction2 {

  final FilterOptions filterOptions;

  ToggleIgnoredAction(ProfileNode profileNode,
      SelectionHistory selectionHistory,
      boolean checked,
      FilterOptions options) {

    super(profileNode, selectionHistory, checked);

    filterOptions = options;
  }

  @Override
  protected void setToggled(boolean showHidden) {

    // Receives the already-inverted checked state from toggleSelection.
    filterOptions.setShowIgnored(showHidden);
  }

}
