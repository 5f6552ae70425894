/*
 * Offers a context action that, after a confirmation dialog, adds the selected file or folder name
 * to the current profile's exclude patterns and removes that node from the compared tree.
 * canIgnore decides whether the action applies. ignoreSelection builds the question, chooses the
 * file or directory pattern list and prepares a callback, which IgnoreNameUpdater runs only when
 * the name is newly added.
 */
package nortania;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Ignore selected file or directory.
 */
public final class IgnoreAction extends ContextAction {

  private final ProfileSelectionView selectionView;

  private final ShellProvider shell;

  /**
   * Create action that ignores selected file or folder.
   *
   * @param selection folder selection
   * @param compareView view of selected folders
   * @param shell node dialogs can be displayed in
   */
  public IgnoreAction(ProfileNode selection, ProfileSelectionView compareView, ShellProvider shell) {
    super(selection);
    this.selectionView = compareView;
    this.shell = shell;
    isVisible();
  }

  @Override
  protected boolean isApplicable(@NotNull Object selection) {
    return canIgnore((ProfileNode) selection);
  }

  /**
   * Tell whether selected file or folder can be ignored.
   *
   * @param selection file or folder selection
   * @return {@code true} if active, {@code false} otherwise
   */
  protected boolean canIgnore(@NotNull ProfileNode selection) {
    // Unavailable nodes can never be ignored; a file needs a file node, and a folder needs a
    // folder node that is not the root.
    if (selection.isUnavailable()) {
      return false;
    }

    if (selection.isFile()) {
      return selection.getFile() != null;
    }

    FolderNode folder = selection.getFolder();
    return folder != null && !folder.getRelPath2().isRoot();
  }

  @Override
  protected void execute(@NotNull Object selection) {
    ignoreSelection((ProfileNode) selection);
  }

  /**
   * Ignore selected file or directory.
   *
   * @param selection folder selection
   */
  protected void ignoreSelection(@NotNull ProfileNode selection) {
    PatternSettings patterns;
    // Patterns are taken from the profile currently shown in the view, so a new exclude lands in
    // that profile's compare settings.
    FilterSettings settings = selectionView.getCurrentProfile().getSettings()
      .getCompareConfig().getIgnoreSettings();
    String fileName, question, note;
    Runnable onYes;
    if (selection.isFile()) {
      FileNode file = Check.requireNonNull(selection.getFile());

      fileName = file.getFilePath().getName();
      question = "Do you want to ignore file '" + fileName + "'?";
      note = "This will add this file to the list of ignored files.";
      patterns = settings.getFileExcludes();

      // After the file is removed, its parent recomputes its state, then the comparison and the
      // preview are refreshed.
      onYes = () -> {
        FolderNode parent = file.getParent();
        parent.removeFile(file);
        parent.propagateState();

        selectionView.refreshComparison();
        selectionView.refreshPreview();
      };
    } else {
      FolderNode folder = Check.requireNonNull(selection.getFolder());

      FolderNode parent = folder.getParent();
      // A folder without a parent cannot be removed from the tree, so no dialog opens.
      if (parent == null) {
        return;
      }

      fileName = folder.getRelPath2().getName();
      question = "Do you want to ignore directory '" + fileName + "'?";
      note = "This will add this directory to the list of ignored directories.";
      patterns = settings.getDirectoryExcludes();

      onYes = () -> {
        // Siblings are copied and sorted by name before removal so the index stays valid. For
        // example, with a, b and c, ignoring b selects c, ignoring c selects b, and ignoring an
        // only child selects the parent.
        List<FolderNode> siblings = new ArrayList<>(parent.getFolders());
        siblings.sort(Comparator.comparing(FolderNode::getName));
        final int index = siblings.indexOf(folder);
        Check.assertTrue(index >= 0);
        parent.removeSubfolder(folder);
        parent.propagateState();

        FolderNode nextSelection;
        if (index < siblings.size() - 1) {
          nextSelection = siblings.get(index + 1);
        } else if (index > 0) {
          nextSelection = siblings.get(index - 1);
        } else {
          nextSelection = parent;
        }

        selectionView.selectFolder(nextSelection);
      };
    }

    ConfirmationDialog dlg = new ConfirmationDialog(null, "Ignore",
      question, note, "Ignore", false, shell);
    // The handler adds fileName to the chosen pattern list and then runs onYes, but only when the
    // user confirms.
    dlg.open(new IgnoreNameUpdater(this, patterns, fileName, onYes));
  }

}
