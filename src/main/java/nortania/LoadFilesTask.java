package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.io.PathAliases;

/** Loads the left and the right file in the background and shows them in the compare session. */
final class LoadFilesTask implements BackgroundTask {
  private final CompareSession session;
  private final ProfileFile left;
  private final ProfileFile right;
  // a side handed over as the session holds it (the side File > Open does not open) keeps its text and unsaved edits
  private final boolean keepLeft;
  private final boolean keepRight;

  LoadFilesTask(@NotNull CompareSession session, @NotNull ProfileFile left, @NotNull ProfileFile right) {
    this.session = session;
    this.left = left;
    this.right = right;
    this.keepLeft = left == session.leftPath;
    this.keepRight = right == session.rightPath;
  }

  @Override
  @Nullable
  public EdtRunnable run(@NotNull ProgressReporter reporter, @NotNull CancelToken cancelHandler) throws CancelledException {
    final List leftLines;
    final List rightLines;
    try {
      leftLines = keepLeft ? null : left.load(reporter);
      rightLines = keepRight ? null : right.load(reporter);
    } catch (IOException e) {
      return shell -> SyncDialogs.runSyncWithOptions("scFileCompareLoadFailed", "Compare Files",
          "The files could not be read.", "Details: " + e.getMessage(), false, shell, new UiComponentType[0]);
    }
    return shell -> {
      SyncPanel panel = session.getPanel();
      if (panel.isDisposed()) {
        return;
      }
      session.leftPath = left;
      session.rightPath = right;
      setField(session.leftFileField, left.getPath());
      setField(session.rightFileField, right.getPath());
      if (!keepLeft) {
        show(panel.getLeftTextView(), leftLines);
      }
      if (!keepRight) {
        show(panel.getRightTextView(), rightLines);
      }
      panel.setCurrentItem(session.context.getSettings().findMatching(fileName(left), fileName(right)));
      panel.rebuild();
      if (!keepLeft) {
        session.getLeftChanges().recapture();
      }
      if (!keepRight) {
        session.getRightChanges().recapture();
      }
      session.undoState.fireChanged();
      session.changeListener.displayChanged();
    };
  }

  private static void setField(@NotNull ReadOnlyTextField field, @Nullable Path path) {
    field.setText(path != null ? PathAliases.mapPath(path) : null);
  }

  @Nullable
  private static String fileName(@NotNull ProfileFile file) {
    return file.getPath() != null ? String.valueOf(file.getPath().getFileName()) : null;
  }

  private static void show(@NotNull LineTextView view, @Nullable List lines) {
    // the lines with their own line separators, as one text: a file's separators are compared with the other file's
    StringBuilder text = new StringBuilder();
    for (int i = 0; lines != null && i < lines.size(); i++) {
      text.append(lines.get(i));
    }
    view.replaceLines(0, view.getSize(), new String[] {text.toString()});
    view.scrollHelper.resetPosition(); // a loaded file starts without undo history, at its top
  }
}
