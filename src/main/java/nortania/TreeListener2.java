/*
 * Callbacks that a root TreeNode sends for insertions, removals (onMoved) and notifyChanged calls
 * anywhere in its tree.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

interface TreeListener2 {
  void onInserted(@NotNull TreeNode newChild, int index);

  void onMoved(@NotNull TreeNode parent, @NotNull TreeNode child);

  void onChanged(@NotNull TreeNode node);
}
