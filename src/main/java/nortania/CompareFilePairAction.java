/*
 * Compares the selected file pairs of a directory view in the file comparison tool of the update
 * controller. Applicability and execution both read the model's current selection. Only pairs
 * whose comparison info is HAS_CONTENT pass the comparable filter. A lone selected pair without
 * content is offered for a forced compare through a confirmation dialog. One left-only and one
 * right-only item are compared against each other; otherwise each pair gets its own comparison.
 * Every comparison carries a ReloadFileTask callback so the compared files are reloaded into the
 * tree afterwards.
 */
package nortania;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

import com.miratra.nortania.UpdateController;
import org.jetbrains.annotations.NotNull;

final class CompareFilePairAction extends ContextAction {
  private static final String NOT_NULL_MESSAGE = "Argument %s for @NotNull parameter must not be null";

  private final UpdateController comparator;
  /**
   * The two suppliers yield the encodings for the left and right side, and they are queried anew
   * for every comparison.
   */
  private final Supplier leftFactory;
  private final Supplier rightFactory;
  private final DirectoryContext context;
  private final DialogParent parent;
  private final PathLockManager tracker;

  public CompareFilePairAction(@NotNull DirectoryModel model, @NotNull Supplier leftFactory, @NotNull Supplier rightFactory, @NotNull UpdateController comparator, @NotNull DirectoryContext context, @NotNull PathLockManager tracker, @NotNull DialogParent parent) {
    // Validation has to run inside the super argument, because the superclass constructor call
    // must come first. The numbers in the messages are the parameter positions, counted from 0.
    super(checkArguments(model, leftFactory, rightFactory, comparator, context, tracker, parent));
    this.comparator = comparator;
    this.leftFactory = leftFactory;
    this.rightFactory = rightFactory;
    this.context = context;
    this.tracker = tracker;
    this.parent = parent;
    isVisible();
  }

  private static DirectoryModel checkArguments(DirectoryModel model, Supplier leftFactory, Supplier rightFactory, UpdateController comparator, DirectoryContext context, PathLockManager tracker, DialogParent parent) {
    if (model == null) {
      throw new IllegalArgumentException(String.format(NOT_NULL_MESSAGE, "0"));
    }
    if (leftFactory == null) {
      throw new IllegalArgumentException(String.format(NOT_NULL_MESSAGE, "1"));
    }
    if (rightFactory == null) {
      throw new IllegalArgumentException(String.format(NOT_NULL_MESSAGE, "2"));
    }
    if (comparator == null) {
      throw new IllegalArgumentException(String.format(NOT_NULL_MESSAGE, "3"));
    }
    if (context == null) {
      throw new IllegalArgumentException(String.format(NOT_NULL_MESSAGE, "4"));
    }
    if (tracker == null) {
      throw new IllegalArgumentException(String.format(NOT_NULL_MESSAGE, "5"));
    }
    if (parent == null) {
      throw new IllegalArgumentException(String.format(NOT_NULL_MESSAGE, "6"));
    }
    return model;
  }

  protected boolean isComparable(@NotNull DirectoryModel model) {
    if (model == null) {
      throw new IllegalArgumentException(String.format(NOT_NULL_MESSAGE, "0"));
    }
    if (model.isBusy()) {
      return false;
    }

    if (!model.isFileSelection()) {
      return false;
    }
    final List items = model.getSelectedItems();
    // A single selected pair always qualifies, even without content, because compareSelected can
    // offer a forced compare for it. With two or more pairs, at least one must have content.
    return items.size() == 1 || filterComparable(items).size() > 0;
  }

  protected void compareSelected(@NotNull DirectoryModel model) {
    if (model == null) {
      throw new IllegalArgumentException(String.format(NOT_NULL_MESSAGE, "0"));
    }
    final List items = model.getSelectedItems();
    final List comparable = new ArrayList(filterComparable(items));
    // This case is reached only for exactly one selected pair that lacks content. Two or more
    // pairs with no content leave the list empty, and comparePairs then does nothing.
    if (comparable.isEmpty() && items.size() == 1) {
      final ConfirmationDialog dialog = new ConfirmationDialog(null, "Compare File Pair",
          "Do you want to force opening this file pair?", "The file pair has been detected as binary file, because it contains bytes unusual in text files.",
          "Force Compare", true, parent);

      // The handler is given the unfiltered items, so a confirmed force compares the pair even
      // though it failed the content filter.
      dialog.open(new ForceCompareHandler(this, items));
    } else {
      comparePairs(comparable);
    }
  }

  void comparePairs(List pairs) {
    // Handle special case of comparing exactly one left-only and one right-only file.
    if (pairs.size() == 2) {
      // Example: left is a.txt in state ONLY_LEFT and right is b.txt in state ONLY_RIGHT. Then
      // a.txt's left path is compared with b.txt's right path, in one comparison.
      final FileNode left = (FileNode)pairs.get(0);
      final FileNode right = (FileNode)pairs.get(1);
      final FileState leftState = left.getState();
      final FileState rightState = right.getState();
      if (leftState == FileState.ONLY_LEFT && rightState == FileState.ONLY_RIGHT) {
        compareFiles(left.getLeftPath(), right.getRightPath(), left, right);
        return;
      } else if (leftState == FileState.ONLY_RIGHT && rightState == FileState.ONLY_LEFT) {
        // In the reversed order the sides are swapped, so the left-side file still opens on the
        // left.
        compareFiles(left.getRightPath(), right.getLeftPath(), left, right);
        return;
      }
    }

    // Otherwise, just perform separate comparisons of the left/right items.
    for (final FileNode pair : (List<FileNode>) pairs) {
      final ReloadFileTask hook = new ReloadFileTask(pair.getFilePath(), context, tracker);
      comparator.runUpdate(pair.getLeftPath(), (Encoding) leftFactory.get(), pair.getRightPath(), (Encoding) rightFactory.get(), hook, parent);
    }
  }

  private void compareFiles(final Path pathLeft, final Path pathRight, FileNode itemLeft, FileNode itemRight) {
    // A missing path on either side cancels the comparison quietly.
    if (pathLeft == null || pathRight == null) {
      return;
    }
    final Runnable menuInitializer1 = new ReloadFileTask(itemLeft.getFilePath(), context, tracker);
    final Runnable menuInitializer2 = new ReloadFileTask(itemRight.getFilePath(), context, tracker);
    // One callback reloads both tree entries, because a cross comparison touches two different
    // pairs.
    final Runnable menuInitializer = () -> {
      menuInitializer1.run();
      menuInitializer2.run();
    };
    comparator.runUpdate(pathLeft, (Encoding) leftFactory.get(), pathRight, (Encoding) rightFactory.get(), menuInitializer, parent);
  }

  private static Collection filterComparable(List items) {
    // The filter works on a copy, so the model's selection list is never changed.
    final List files = new ArrayList(items);
    for (final Iterator iterator = files.iterator(); iterator.hasNext();) {
      if (!isFile((FileNode) iterator.next())) {
        iterator.remove();
      }
    }
    return files;
  }

  private static boolean isFile(FileNode pair) {
    return pair.getComparisonInfo() == FileInfo.HAS_CONTENT;
  }

  @Override
  protected void execute(@NotNull Object model) {
    compareSelected((DirectoryModel) model);
  }

  @Override
  protected boolean isApplicable(@NotNull Object model) {
    return isComparable((DirectoryModel) model);
  }
}
