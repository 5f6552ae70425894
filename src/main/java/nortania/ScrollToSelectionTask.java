/*
 * Scrolls an EditorTable to one page step past its lowest selected index when run as an Action.
 */
package nortania;

import java.util.Arrays;

class ScrollToSelectionTask
   extends Action {

  final EditorTable table;

  ScrollToSelectionTask(EditorTable table) {
    this.table = table;
  }

  @Override
  protected void execute() {
    int pageStep = table.getPageStep();
    int[] selection = table.getSelectionIndices();
    Arrays.sort(selection);
    // After sorting, {7,3} with page step 10 gives 13; an empty selection asks for
    // Integer.MAX_VALUE instead.
    int scrollTo = selection.length > 0 ? selection[0] + pageStep : Integer.MAX_VALUE;
    table.scrollToIndex(Math.max(0, scrollTo));
  }
}
