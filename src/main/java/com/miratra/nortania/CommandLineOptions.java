/*
 * Declares the program's command-line options on a jopt-simple OptionParser, reads a parsed
 * OptionSet back into one mode flag plus up to three paths, and can turn that state back into an
 * argument array. defineOptions must run before parseOptions or toArguments, since both read the
 * OptionSpec fields it stores. When no mode option is given, up to three positional arguments
 * become the left, right and merge paths, and resolvePaths picks the mode from what the paths are
 * on disk. Explicit --left, --right and --merge values are applied afterwards and replace
 * positional paths. Relative paths resolve against --root when that is absolute, otherwise against
 * SystemProperties.userDir.
 */
package com.miratra.nortania;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.miratra.io.EncodingWriters;
import com.miratra.io.PathUtils;
import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;
import joptsimple.OptionSpecBuilder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import nortania.Log2;
import nortania.Logger;
import nortania.SystemProperties;

public final class CommandLineOptions {

  /**
   * Spec for --root; its File value becomes the base for relative paths in parseOptions.
   */
  private OptionSpec rootOption;

  /**
   * Mode option builders are kept so parseOptions can test them and toArguments can recover their
   * names.
   */
  private OptionSpecBuilder fileManagerOption;
  private OptionSpecBuilder fileCompareOption;
  private OptionSpecBuilder dirCompareOption;
  private OptionSpecBuilder fileMergeOption;

  private OptionSpec leftOption;
  private OptionSpec rightOption;
  private OptionSpec mergeOption;

  private OptionSpecBuilder waitOption;

  /**
   * After one parseOptions call at most one of these flags is true; fileManager comes only from
   * its option, the others from their option or from resolvePaths.
   */
  private boolean fileCompare;
  private boolean dirCompare;
  private boolean fileMerge;
  private boolean fileManager;

  /**
   * These stay null unless set; resolvePaths also clears right or merge when it names the same
   * file as another input.
   */
  private Path leftPath;
  private Path rightPath;
  private Path mergePath;

  private boolean waitUntilExit;

  /**
   * Registers every option on cli and keeps each returned spec, which parseOptions and toArguments
   * depend on.
   */
  public void defineOptions(OptionParser cli) {
    rootOption = cli
        .accepts("root", "relative paths are given relative to this absolute path")
        .withRequiredArg()
        .ofType(File.class);

    fileManagerOption = cli
        .accepts("file-manager", "opens a file manager window; use 'left' and/or 'right' options to specify the directories");

    fileCompareOption = cli
        .accepts("file-compare", "opens a file compare window; use 'left' and/or 'right' options to specify the files");

    dirCompareOption = cli
        .accepts("dir-compare", "opens a directory compare window; use 'left' and/or 'right' options to specify the directories");

    fileMergeOption = cli
        .accepts("file-merge", "opens a file merge window; use 'left', 'right' and/or 'merge' options to specify the files");

    leftOption = cli
        .accepts("left", "specifies the left file/directory")
        .withRequiredArg()
        .ofType(File.class);

    rightOption = cli
        .accepts("right", "specifies the right file/directory")
        .withRequiredArg()
        .ofType(File.class);

    mergeOption = cli
        .accepts("merge", "specifies the merge file")
        .withRequiredArg()
        .ofType(File.class);

    waitOption = cli
        .accepts("wait-until-exit", "causes a second NortaNia process to wait until the first one exits");
  }

  /**
   * Mode options are tested in a fixed order, so with both --file-compare and --dir-compare only
   * fileCompare is set; positional arguments are read only when no mode option is present.
   */
  public void parseOptions(OptionSet options) {
    final Path cwd = resolveCwd(options);

    if (options.has(fileManagerOption)) {
      fileManager = true;
    } else if (options.has(fileCompareOption)) {
      fileCompare = true;
    } else if (options.has(dirCompareOption)) {
      dirCompare = true;
    } else if (options.has(fileMergeOption)) {
      fileMerge = true;
    } else {
      final List<String> positional = options.nonOptionArguments()
          .stream()
          .map(Object::toString)
          .toList();
      final Iterator<String> iter = positional.iterator();
      // Java evaluates arguments left to right, so the three calls take the first, second and
      // third positional values; missing ones yield null and any beyond the third are ignored.
      resolvePaths(nextPath(iter, cwd), nextPath(iter, cwd), nextPath(iter, cwd));
    }

    // Explicit path options overwrite whatever positional resolution chose, but any mode flag it
    // set remains.
    if (options.has(leftOption)) {
      final Path path = ((File)options.valueOf(leftOption)).toPath();
      leftPath = resolveRelative(path, cwd);
    }
    if (options.has(rightOption)) {
      final Path path = ((File)options.valueOf(rightOption)).toPath();
      rightPath = resolveRelative(path, cwd);
    }
    if (options.has(mergeOption)) {
      final Path path = ((File)options.valueOf(mergeOption)).toPath();
      mergePath = resolveRelative(path, cwd);
    }

    waitUntilExit = options.has(waitOption);
  }

  public boolean isFileManager() {
    return fileManager;
  }

  public boolean isFileCompare() {
    return fileCompare;
  }

  public boolean isDirCompare() {
    return dirCompare;
  }

  public boolean isFileMerge() {
    return fileMerge;
  }

  public Path getLeftPath() {
    return leftPath;
  }

  public Path getRightPath() {
    return rightPath;
  }

  public Path getMergePath() {
    return mergePath;
  }

  public boolean isWaitUntilExit() {
    return waitUntilExit;
  }

  /**
   * For example, fileCompare with left /a/x.txt and right /b/x.txt gives --file-compare,
   * --left=/a/x.txt, --right=/b/x.txt; --root and --wait-until-exit are not emitted.
   */
  public String[] toArguments() {
    final List<String> arguments = new ArrayList<>();
    addFlag(fileManager, fileManagerOption, arguments);
    addFlag(fileCompare, fileCompareOption, arguments);
    addFlag(dirCompare, dirCompareOption, arguments);
    addFlag(fileMerge, fileMergeOption, arguments);

    addPathOption(leftPath, leftOption, arguments);
    addPathOption(rightPath, rightOption, arguments);
    addPathOption(mergePath, mergeOption, arguments);
    return arguments.toArray(new String[0]);
  }

  private void addFlag(boolean b, OptionSpecBuilder option, List<String> arguments) {
    if (b) {
      // Uses the first name jopt-simple lists for the option; each option here is registered under
      // one name.
      arguments.add("--" + option.options().iterator().next());
    }
  }

  private void addPathOption(@Nullable Path value, OptionSpec option, List<String> arguments) {
    if (value != null) {
      arguments.add("--" + option.options().iterator().next() + '=' + value);
    }
  }

  // Derives the compare/merge mode from the positional paths; a directory paired with a file
  // is resolved to the file's name inside that directory.
  private void resolvePaths(@Nullable Path left, @Nullable Path right, @Nullable Path merge) {
    // Paths are taken in order: with no left nothing is set, and with left but no right only
    // leftPath is set and no mode is chosen.
    if (left == null) {
      return;
    }
    leftPath = left;

    if (right == null) {
      return;
    }
    rightPath = right;

    if (merge != null) {
      mergePath = merge;
    }

    // With three paths, each directory is extended by the name of a non-directory path, e.g. left
    // /a (directory), right /b/x.txt, merge /m/x.txt gives left /a/x.txt; three directories keep
    // the paths as given and set no mode.
    if (mergePath != null) {
      final boolean leftIsDirectory = Files.isDirectory(leftPath);
      final boolean rightIsDirectory = Files.isDirectory(rightPath);
      final boolean mergeIsDirectory = Files.isDirectory(mergePath);
      if (leftIsDirectory && rightIsDirectory && mergeIsDirectory) {
        return;
      }

      if (leftIsDirectory) {
        leftPath = leftPath.resolve(PathUtils.getFileNameString(rightIsDirectory ? mergePath : rightPath));
      }
      if (rightIsDirectory) {
        rightPath = rightPath.resolve(PathUtils.getFileNameString(leftIsDirectory ? mergePath : leftPath));
      }
      if (mergeIsDirectory) {
        mergePath = mergePath.resolve(PathUtils.getFileNameString(leftIsDirectory ? rightPath : leftPath));
      }
      fileMerge = true;

      // If left and right name the same file, rightPath is dropped; if merge equals either input,
      // mergePath is dropped; either way no mode remains, and the later same-file check does not
      // apply since neither compare flag is set.
      if (EncodingWriters.isSameFile(leftPath, rightPath, log)) {
        rightPath = null;
        fileMerge = false;
      } else if (EncodingWriters.isSameFile(leftPath, mergePath, log) || EncodingWriters.isSameFile(rightPath, mergePath, log)) {
        mergePath = null;
        fileMerge = false;
      }
    } else if (Files.isDirectory(leftPath)) {
      if (Files.isDirectory(rightPath)) {
        dirCompare = true;
      } else {
        final String rightName = PathUtils.getFileNameString(rightPath);
        leftPath = leftPath.resolve(rightName);

        fileCompare = true;
      }
    } else if (Files.isDirectory(rightPath)) {
      final String leftName = PathUtils.getFileNameString(leftPath);
      rightPath = rightPath.resolve(leftName);

      fileCompare = true;
    } else {
      fileCompare = true;
    }

    // Comparing a path with itself sets no mode: rightPath is cleared and leftPath is kept.
    if ((fileCompare || dirCompare) && EncodingWriters.isSameFile(leftPath, rightPath, log)) {
      rightPath = null;
      fileCompare = false;
      dirCompare = false;
    }
  }

  /**
   * Passed to every same-file check in resolvePaths.
   */
  private static final Logger log = Log2.getLogger("nortania.interpreter");

  /**
   * Consumes one positional argument even when PathUtils.toPathOrNull rejects it and null is
   * returned, so later arguments keep their positions.
   */
  @Nullable
  private Path nextPath(@NotNull Iterator<String> iter, @NotNull Path cwd) {
    if (!iter.hasNext()) {
      return null;
    }

    final Path raw = PathUtils.toPathOrNull(iter.next());
    if (raw == null) {
      return null;
    }

    return resolveRelative(raw, cwd);
  }

  /**
   * A relative --root value is reported on standard error and ignored, leaving
   * SystemProperties.userDir as the base.
   */
  private Path resolveCwd(OptionSet options) {
    Path cwd = Paths.get(SystemProperties.userDir);
    if (options.has(rootOption)) {
      final Path base = ((File)options.valueOf(rootOption)).toPath();
      if (base.isAbsolute()) {
        cwd = base;
      } else {
        System.err.println("Warning: path '" + base.toString() + "' given as argument for option --cwd is not absolute - will be ignored");
      }
    }
    return cwd;
  }

  /**
   * Absolute paths return unchanged and unnormalized; relative ones are joined to cwd by
   * PathUtils.resolveChild, then normalize removes dot segments from the result.
   */
  @NotNull
  private static Path resolveRelative(@NotNull Path path, @NotNull Path cwd) {
    if (path.isAbsolute()) {
      return path;
    }

    return PathUtils.resolveChild(cwd, path.toString())
        .normalize();
  }
}
