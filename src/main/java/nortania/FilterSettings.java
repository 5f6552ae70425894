package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * File and directory filter patterns of a directory compare, edited by the filter panels.
 */
public final class FilterSettings {
  private final PatternSettings directoryIncludes = new PatternSettings(null);
  private final PatternSettings directoryExcludes = new PatternSettings(null);
  private final PatternSettings fileExcludes = new PatternSettings(null);

  public FilterSettings(@NotNull PropertyNode node) {
    directoryIncludes.bind("directoryIncludes", node);
    directoryExcludes.bind("directoryExcludes", node);
    fileExcludes.bind("fileExcludes", node);
  }

  @NotNull
  public PatternSettings getDirectoryIncludes() {
    return directoryIncludes;
  }

  @NotNull
  public PatternSettings getDirectoryExcludes() {
    return directoryExcludes;
  }

  @NotNull
  public PatternSettings getFileExcludes() {
    return fileExcludes;
  }

  /**
   * @return whether the directory {@code name} in {@code parent} takes part in the comparison
   */
  public boolean acceptsDirectory(@NotNull FsPath parent, @NotNull String name) {
    final PathFilter includes = directoryIncludes.createFilter();
    if (includes.hasPatterns() && !includes.matches(parent, name)) {
      return false;
    }
    return !directoryExcludes.createFilter().matches(parent, name);
  }

  /**
   * @return whether the file {@code name} in {@code parent} takes part in the comparison
   */
  public boolean acceptsFile(@NotNull FsPath parent, @NotNull String name) {
    return !fileExcludes.createFilter().matches(parent, name);
  }
}
