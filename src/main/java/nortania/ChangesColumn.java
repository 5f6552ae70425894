/*
 * Renders a file node's diff as a short count string, and orders nodes by the total of those
 * counts for a sortable column. format and compare cast their Object arguments to FileNode and
 * hand off to countsText and compareCounts. countsText builds its text in one StringBuilder that
 * is shared across calls and cleared before each non-empty result is returned.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

final class ChangesColumn extends TextComparator {

  /**
   * Reused buffer for countsText. It is emptied after each non-empty result, so it is empty
   * whenever a call starts.
   */
  private final StringBuilder text;

  public ChangesColumn() {

    super("Changes");

    text = new StringBuilder();
  }

  @Override
  public String format(
      @NotNull Object node) {

    return countsText((FileNode)node);
  }

  @Override
  public int compare(
      @NotNull Object field,
      @NotNull Object folderNode,
      boolean direction) {

    return compareCounts((FileNode)field, (FileNode)folderNode, direction);
  }

  public int compareCounts(@NotNull FileNode left, @NotNull FileNode right, boolean direction) {

    FileDiff diffLeft = left.getDiff();
    FileDiff diffRight = right.getDiff();

    // The sort key is added plus changed plus removed, and a node with no diff counts as 0. For
    // example, 3 added, 1 changed and 2 removed gives 6.
    int changedLabelLeft = diffLeft != null ? diffLeft.getAdded() + diffLeft.getChanged() + diffLeft.getRemoved() : 0;
    int changedLabelRight = diffRight != null ? diffRight.getAdded() + diffRight.getChanged() + diffRight.getRemoved() : 0;

    int result = VersionUtils.compareInts(changedLabelLeft, changedLabelRight);

    return VersionUtils.applyDirection(result, direction);
  }

  public String countsText(@NotNull FileNode node) {

    FileDiff diff = node.getDiff();
    // A node without a diff gets null text rather than "~0".
    if (diff == null)
      return null;

    // The order of these calls sets the output order: additions, then removals, then changes. For
    // example, 3 added, 0 removed and 2 changed gives "+3 ~2".
    appendCount(diff.getAdded(), '+');
    appendCount(diff.getRemoved(), '-');
    appendCount(diff.getChanged(), '~');

    // If all three counts are zero or negative, the buffer stays empty and "~0" is shown instead.
    if (text.length() == 0)
      return "~0";

    String s = text.toString();

    // Emptying the shared buffer here keeps the next node's text from starting with this one.
    text.setLength(0);

    return s;
  }

  public boolean isSortable() {

    return true;
  }

  protected boolean isDefaultDescending() {

    return false;
  }

  private void appendCount(int count, char prefix) {

    // Zero and negative counts are left out of the text entirely.
    if (count <= 0)
      return;

    // A space goes only between entries, never before the first one.
    if (text.length() > 0)
      text.append(" ");

    text.append(prefix);
    text.append(count);
  }
}
