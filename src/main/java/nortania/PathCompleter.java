/*
 * Produces path completion proposals for typed text. The typed prefix is split at its last
 * separator into a directory part and a name fragment. The directory is resolved as an absolute
 * path, through the root mapper, or against the working directory, and its children are listed and
 * filtered case-insensitively by the fragment. Sorted entries and a default selection then go to
 * the callback. With a static executor set, the work runs as a task on it, otherwise on the
 * calling thread, and each early return calls finish instead of accept.
 */
package nortania;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executor;

import com.miratra.common.io.PathListing;
import com.miratra.io.PathMapper;
import com.miratra.io.PathUtils;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PathCompleter extends CompletionProvider {

  /**
   * Shared by all instances; while null, computeProposals completes synchronously on the caller's
   * thread.
   */
  private static Executor executor;
  private final PathMapper root;
  private final boolean restrictToRoot;
  private Path workingDir;
  /**
   * Holds the most recently started task.
   */
  transient Runnable currentTask;

  public static void setExecutor(Executor executor) {
    PathCompleter.executor = executor;
  }

  public PathCompleter(@NotNull PathMapper root, boolean restrictToRoot) {
    this.root = root;
    this.restrictToRoot = restrictToRoot;
  }

  @Override
  protected void computeProposals(@NotNull CaretState info, @NotNull Control ownerControl, @NotNull Callback2 callback) {
    if (executor == null) {
      complete(info, callback);
      return;
    }

    PathCompletionTask task = new PathCompletionTask(this, info, callback, ownerControl);
    currentTask = task;
    executor.execute(task);
  }

  @Override
  protected boolean isAcceptableChar(char c) {
    // Rejects control characters below space; any other character, including non-ASCII, is
    // accepted.
    return c >= ' ';
  }

  @Override
  protected boolean isDirectoryPath(@NotNull String path) {
    return path.endsWith("/") || path.endsWith("\\");
  }

  public final void setWorkingDir(Path p) {
    workingDir = p;
  }

  protected boolean acceptPath(Path path) {
    return true;
  }

  void complete(@NotNull CaretState info, @NotNull Callback2 callback) {
    final String typed = info.prefix;
    int stateIndex = info.extra;

    // Takes the later of the platform separator and '/'; for "src/ma" this gives 3, so the
    // directory part is "src/" and the fragment is "ma".
    int lastSep = Math.max(typed.lastIndexOf(File.separatorChar), typed.lastIndexOf('/'));

    Path dir;
    String raw;
    if (lastSep >= 0) {
      raw = typed.substring(0, lastSep + 1);

      dir = PathUtils.toPathOrNull(raw);
      if (dir == null) {
        callback.finish();
        return;
      }

      if (dir.isAbsolute()) {
        try {
          // If the real path cannot be obtained, the unnormalized directory is kept and listing
          // proceeds with it.
          dir = dir.normalize().toRealPath(LinkOption.NOFOLLOW_LINKS);
        } catch (IOException ignored) {
        }

        // A null raw makes createEntry show absolute path strings instead of the typed prefix.
        raw = null;

      } else {
        raw = typed.substring(0, lastSep + 1);

        dir = root.toPath(raw);
        if (dir == null) {
          callback.finish();
          return;
        }

        // The mapper may return a relative path, which only the working directory can anchor.
        if (!dir.isAbsolute()) {
          if (workingDir == null) {
            callback.finish();
            return;
          }

          dir = PathUtils.resolveChildOrNull(workingDir, raw);
          if (dir == null) {
            callback.finish();
            return;
          }
        }
      }

      // Shifts the state index by the separator position.
      stateIndex += lastSep;

    } else {
      dir = workingDir;
      raw = null;

      if (dir == null) {
        callback.finish();
        return;
      }
    }

    List<? extends Path> completions;
    try {
      completions = PathListing.listChildren(dir);
    } catch (IOException e) {
      callback.finish();
      return;
    }

    String prefixText = typed.substring(lastSep + 1);
    String filterPrefix = prefixText.toLowerCase();

    filterByPrefix(filterPrefix, completions);

    List<Path> resolved = resolveAll(completions, dir);

    // A single match whose name equals the fragment, ignoring case, leaves nothing further to
    // complete.
    if (resolved.size() == 1) {
      Path soleMatch = resolved.iterator().next();
      if (PathUtils.getFileNameString(soleMatch).equalsIgnoreCase(filterPrefix)) {
        callback.finish();
        return;
      }
    }

    if (resolved.isEmpty()) {
      callback.finish();
      return;
    }

    // Build visible entries
    List<PathEntry3> items = new ArrayList<>(resolved.size());

    for (Path path : resolved) {
      // The first flag is the bundle test, so ".app" names on macOS are treated like directories.
      items.add(createEntry(path, isBundle(path), isExcluded(path), raw));
    }

    sortEntries(items);

    // Find default selection (CamelCase prefix match)

    PathEntry3 bestMatch = null;

    for (PathEntry3 e : items) {
      // Uses the original-case fragment; the first hit in sorted order wins, and bestMatch stays
      // null when nothing matches.
      if (TextUtil.startsWithCamelCase(prefixText, e.displayName)) {
        bestMatch = e;
        break;
      }
    }

    callback.accept(new CompletionRequest(items, bestMatch, stateIndex, info.caretPosition, info.extra));
  }

  private List<Path> resolveAll(List<? extends Path> paths, Path dir) {
    List<Path> result = new ArrayList<>(paths.size());
    for (Path path : paths) {
      // Rebuilds each child from its file name against dir, so entries carry the resolved
      // directory rather than whatever parent the listing returned.
      result.add(dir.resolve(path.getFileName()));
    }
    return result;
  }

  private PathEntry3 createEntry(Path path, boolean b, boolean isExcluded, @Nullable String raw) {
    String displayName = PathUtils.getFileNameString(path);
    char pathSep = File.separatorChar;
    String completedPath = PathUtils.getAbsolutePathString(path);

    // Relative input keeps the typed prefix and uses '/', so raw "src/" and name "main" become
    // "src/main/" for a directory.
    if (raw != null) {
      completedPath = raw + displayName;
      pathSep = '/';
    }

    // The trailing separator depends on the overridable acceptPath hook as well as the bundle
    // flag.
    if (b && acceptPath(path)) {
      completedPath += pathSep;
    }

    return new PathEntry3(b, isExcluded, completedPath, displayName);
  }

  private void sortEntries(List<PathEntry3> items) {
    items.sort((e1, e2) -> {
      if (e1.isHidden != e2.isHidden) {
        // Orders by the hidden flag first, reversed relative to the directory comparison, then by
        // a version-aware name comparison.
        return -VersionUtils.compareBooleans(e1.isHidden, e2.isHidden);
      }
      if (e1.isDirectory != e2.isDirectory) {
        return VersionUtils.compareBooleans(e1.isDirectory, e2.isDirectory);
      }
      return VersionUtils.compareVersions(e1.displayName, e2.displayName);
    });
  }

  private void filterByPrefix(
    String lowerCasePrefix, Collection<? extends Path> result
  ) {
    result.removeIf(p -> !matchesPrefix(p, lowerCasePrefix));
  }

  private boolean matchesPrefix(Path path, String lowerCasePrefix) {
    // An empty fragment keeps every child.
    if (lowerCasePrefix.isEmpty()) {
      return true;
    }

    String name = PathUtils.getFileNameString(path);

    return name.toLowerCase().startsWith(lowerCasePrefix);
  }

  /**
   * A path counts as excluded when it is hidden, when the hidden check throws, or, if
   * restrictToRoot is set, when it is not a directory.
   */
  private boolean isExcluded(Path path) {
    try {
      if (Files.isHidden(path)) {
        return true;
      }
    } catch (IOException e) {
      return true;
    }

    return restrictToRoot && !PathUtils.isDirectory(path);
  }

  private static boolean isBundle(Path path) {
    if (PathUtils.isDirectory(path)) {
      return true;
    }

    String name = PathUtils.getFileNameString(path);
    if (Platform2.isMac()) {
      // A bare ".app" name does not qualify; the name must be longer than the suffix.
      return name.length() > ".app".length() && name.endsWith(".app");
    }
    return false;
  }

}
