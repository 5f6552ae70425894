/*
 * Toggle action for the "show left only" filter flag; each execute writes the new checked state
 * through FilterOptions.setShowLeftOnly.
 */
package nortania;

class ToggleLeftOnlyAction extends ToggleAction2 {

  final FilterOptions filterOptions;

  ToggleLeftOnlyAction(ProfileNode profileNode,
      SelectionHistory selectionHistory,
      boolean checked,
      FilterOptions options) {

    super(profileNode, selectionHistory, checked);

    filterOptions = options;
  }

  @Override
  protected void setToggled(boolean showHidden) {

    // Receives the already-inverted checked state from toggleSelection.
    filterOptions.setShowLeftOnly(showHidden);
  }

}
