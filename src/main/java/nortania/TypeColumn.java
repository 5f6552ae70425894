/*
 * Name column whose text is the node's name, followed by "/note" when a note exists, and whose
 * style comes from typeOf. typeOf picks a style constant from the node's state, its refresh flag
 * and, when showDetails is set, which side is newer.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

final class TypeColumn extends NamedObjectColumn {

  private boolean showDetails;

  public TypeColumn() {

    super(given0 -> {
      FileNode node = (FileNode)given0;
      String name = node.getName();
      String note = node.getNote();
      // For example, name "a.txt" with note "x" gives "a.txt/x".
      if (note == null)
        return name;
      return name + "/" + note;
    });
  }

  public Painter typeOf(
      @NotNull FileNode node) {

    FileState state = node.getState();

    if (state == FileState.UNCHANGED)
      return StyleConstants.STYLE_0;

    if (state == FileState.ONLY_LEFT)
      return StyleConstants.STYLE_1;

    if (state == FileState.ONLY_RIGHT)
      return StyleConstants.STYLE_2;

    // All other states reach this point. Without details, only the refresh flag chooses between
    // the two styles.
    if (!showDetails) {

      if (node.isRefreshed())
        return StyleConstants.STYLE_6;

      return StyleConstants.STYLE_3;
    }

    // With details, refreshed nodes use one set of three styles and other nodes another, each
    // chosen by which side is newer.
    if (node.isRefreshed()) {

      if (FileNode.isLeftNewer(node))
        return StyleConstants.STYLE_7;
      else if (FileNode.isRightNewer(node))
        return StyleConstants.STYLE_8;
      else
        return StyleConstants.STYLE_6;
    }

    if (FileNode.isLeftNewer(node))
      return StyleConstants.STYLE_4;
    else if (FileNode.isRightNewer(node))
      return StyleConstants.STYLE_5;
    else
      return StyleConstants.STYLE_3;
  }

  /**
   * This override returns the style picked by typeOf, not a stored value.
   */
  @Override
  public Painter setValue(
      @NotNull Object node) {

    return typeOf((FileNode)node);
  }

  public void setShowDetails(boolean showDetails) {

    this.showDetails = showDetails;
  }
}
