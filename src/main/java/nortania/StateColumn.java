/*
 * Text column that labels a file node's comparison state and sorts by it. For modified nodes, the
 * label adds a line-ending note when the node is refreshed and, when showDetails is set, which
 * side has the later time. compareStatesOrder uses the same tie-breakers in the same order: state,
 * then refresh flag, then which side is newer.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

final class StateColumn extends TextComparator {

  /**
   * Set through setShowDetails; it switches both the label and the sort to include the timestamp
   * detail.
   */
  private boolean showDetails;

  public StateColumn() {

    super("State");
  }

  @Override
  public String format(
      @NotNull Object node) {

    return stateText((FileNode)node);
  }

  @Override
  public int compare(
      @NotNull Object left,
      @NotNull Object right,
      boolean direction) {

    return compareStates((FileNode)left, (FileNode)right, direction);
  }

  public int compareStates(@NotNull FileNode left, @NotNull FileNode right, boolean direction) {

    // The raw order is computed first, then VersionUtils.applyDirection applies the sort
    // direction.
    return VersionUtils.applyDirection(compareStatesOrder(left, right, showDetails), direction);
  }

  public String stateText(@NotNull FileNode node) {

    FileState state = node.getState();

    // Non-modified states use their plain label, and a null state gives null text.
    if (state != FileState.MODIFIED)
      return state != null ? state.getLabel() : null;

    StringBuilder tt = new StringBuilder();

    // A refreshed node is described as "Different Line-Endings".
    if (node.isRefreshed())
      tt.append("Different Line-Endings");

    // Without details, a refreshed modified node shows only the line-ending note, and any other
    // modified node shows the MODIFIED label.
    if (!showDetails) {

      if (tt.length() != 0)
        return tt.toString();
      else
        return FileState.MODIFIED.getLabel();
    }

    // With details, an existing note is followed by a separator before the time part.
    if (tt.length() > 0)
      tt.append(", ");

    Long left = node.getLeftModified();
    Long right = node.getRightModified();

    // If either time is missing, the text ends here.
    if (left == null || right == null)
      return tt.toString();

    // The side with the larger millisecond value is called younger; for example, left 2000 and
    // right 1000 give "Left Younger". Equal times add nothing.
    boolean l1 = left.longValue() > right.longValue();
    boolean l2 = left.longValue() < right.longValue();

    if (l1)
      tt.append("Left Younger");
    else if (l2)
      tt.append("Right Younger");

    return tt.toString();
  }

  protected boolean isDefaultDescending() {

    return false;
  }

  public void setShowDetails(boolean showDetails) {

    this.showDetails = showDetails;
  }

  private static int compareStatesOrder(FileNode left, FileNode right, boolean showDetails) {

    FileState s1 = left.getState();
    FileState s2 = right.getState();

    // The main key is the enum order of the state, and equal states fall through to the
    // tie-breakers.
    if (s1 != s2)
      return s1.compareTo(s2);

    // A node that is not refreshed sorts before a refreshed one.
    if (!left.isRefreshed() && right.isRefreshed())
      return -1;
    if (left.isRefreshed() && !right.isRefreshed())
      return 1;

    // Without details, nodes with the same state and refresh flag compare as equal.
    if (!showDetails)
      return 0;

    // Nodes whose left side is newer come first, then nodes whose right side is newer.
    if (FileNode.isLeftNewer(left) && !FileNode.isLeftNewer(right))
      return -1;
    if (!FileNode.isLeftNewer(left) && FileNode.isLeftNewer(right))
      return 1;
    if (FileNode.isRightNewer(left) && !FileNode.isRightNewer(right))
      return -1;
    if (!FileNode.isRightNewer(left) && FileNode.isRightNewer(right))
      return 1;

    return 0;
  }
}
