package nortania;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

import com.miratra.nortania.UpdateController;
import org.jetbrains.annotations.NotNull;

final class CompareFilePairAction extends ModelAction {
  private static final String NOT_NULL_MESSAGE = "Argument %s for @NotNull parameter must not be null";

  private final UpdateController comparator;
  private final Supplier leftFactory;
  private final Supplier rightFactory;
  private final DirectoryContext context;
  private final DialogParent parent;
  private final FileLockTracker tracker;

  public CompareFilePairAction(@NotNull DirectoryModel model, @NotNull Supplier leftFactory, @NotNull Supplier rightFactory, @NotNull UpdateController comparator, @NotNull DirectoryContext context, @NotNull FileLockTracker tracker, @NotNull DialogParent parent) {
    super(checkArguments(model, leftFactory, rightFactory, comparator, context, tracker, parent));
    this.comparator = comparator;
    this.leftFactory = leftFactory;
    this.rightFactory = rightFactory;
    this.context = context;
    this.tracker = tracker;
    this.parent = parent;
    isVisible();
  }

  private static DirectoryModel checkArguments(DirectoryModel model, Supplier leftFactory, Supplier rightFactory, UpdateController comparator, DirectoryContext context, FileLockTracker tracker, DialogParent parent) {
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
    return items.size() == 1 || filterComparable(items).size() > 0;
  }

  protected void compareSelected(@NotNull DirectoryModel model) {
    if (model == null) {
      throw new IllegalArgumentException(String.format(NOT_NULL_MESSAGE, "0"));
    }
    final List items = model.getSelectedItems();
    final List comparable = new ArrayList(filterComparable(items));
    if (comparable.isEmpty() && items.size() == 1) {
      final ConfirmationDialog dialog = new ConfirmationDialog(null, "Compare File Pair",
          "Do you want to force opening this file pair?", "The file pair has been detected as binary file, because it contains bytes unusual in text files.",
          "Force Compare", true, parent);

      dialog.show(new ForceCompareHandler(this, items));
    } else {
      comparePairs(comparable);
    }
  }

  private void comparePairs(List pairs) {
    // Handle special case of comparing exactly one left-only and one right-only file.
    if (pairs.size() == 2) {
      final FilePair left = (FilePair)pairs.getFirst();
      final FilePair right = (FilePair)pairs.get(1);
      final PairState leftState = left.getState();
      final PairState rightState = right.getState();
      if (leftState == PairState.ONLY_LEFT && rightState == PairState.ONLY_RIGHT) {
        compareFiles(left.getLeftPath(), right.getRightPath(), left, right);
        return;
      } else if (leftState == PairState.ONLY_RIGHT && rightState == PairState.ONLY_LEFT) {
        compareFiles(left.getRightPath(), right.getLeftPath(), left, right);
        return;
      }
    }

    // Otherwise, just perform separate comparisons of the left/right items.
    for (final FilePair pair : (List<FilePair>) pairs) {
      final ReloadFileTask hook = new ReloadFileTask(pair.getRelativePath(), context, tracker);
      comparator.runUpdate(pair.getLeftPath(), (DocumentFactory) leftFactory.get(), pair.getRightPath(), (DocumentFactory) rightFactory.get(), hook, parent);
    }
  }

  private void compareFiles(final Path pathLeft, final Path pathRight, FilePair itemLeft, FilePair itemRight) {
    if (pathLeft == null || pathRight == null) {
      return;
    }
    final Runnable menuInitializer1 = new ReloadFileTask(itemLeft.getRelativePath(), context, tracker);
    final Runnable menuInitializer2 = new ReloadFileTask(itemRight.getRelativePath(), context, tracker);
    final Runnable menuInitializer = () -> {
      menuInitializer1.run();
      menuInitializer2.run();
    };
    comparator.runUpdate(pathLeft, (DocumentFactory) leftFactory.get(), pathRight, (DocumentFactory) rightFactory.get(), menuInitializer, parent);
  }

  private static Collection filterComparable(List items) {
    final List files = new ArrayList(items);
    for (final Iterator iterator = files.iterator(); iterator.hasNext();) {
      if (!isFile((FilePair) iterator.next())) {
        iterator.remove();
      }
    }
    return files;
  }

  private static boolean isFile(FilePair pair) {
    return pair.getComparisonInfo() == ContentType.TEXT;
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
