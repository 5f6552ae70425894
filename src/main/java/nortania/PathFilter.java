package nortania;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/**
 * Filters paths by glob patterns. Supports file/directory name patterns and complete path patterns.
 */
public final class PathFilter {
  private final Predicate namePredicate;
  private final Predicate pathPredicate;

  /**
   * Creates filter from include/exclude patterns.
   *
   * @param patterns list of patterns
   */
  public PathFilter(final Collection<String> patterns) {
    final List nameFilters = new ArrayList();
    final List pathFilters = new ArrayList();

    for (final String patternStr : patterns) {
      final String pattern = normalizeSeparators(patternStr);
      if (TextUtil.containsChar(pattern, '/')) {
        // pattern contains slash, so match against whole path
        final String matchString = pattern.startsWith("/") ? pattern : "/" + pattern;
        pathFilters.add(new GlobPredicate(matchString));
      } else {
        // otherwise this is a name pattern, so match against path element
        nameFilters.add(new GlobPredicate(patternStr));
      }
    }

    this.namePredicate = nameFilters.size() > 0 ? new AnyPredicate(nameFilters) : null;
    this.pathPredicate = pathFilters.size() > 0 ? new AnyPredicate(pathFilters) : null;
  }

  /**
   * @return true if includes or excludes patterns are defined
   */
  public boolean hasPatterns() {
    return namePredicate != null || pathPredicate != null;
  }

  /**
   * Checks if path matches any pattern.
   *
   * @param parent  parent path
   * @param element filename or directory name of path
   * @return true if path matches glob pattern defined by this filter
   */
  public boolean matches(@NotNull final FsPath parent, @NotNull final String element) {
    if (namePredicate != null && namePredicate.test(element)) {
      return true;
    }
    if (pathPredicate == null) {
      return false;
    }
    final String remainingPath = PathNames.stripTrailingSeparator(parent.getPath()) + element;
    return pathPredicate.test(remainingPath);
  }

  private static String normalizeSeparators(final String pattern) {
    return pattern.replace('\\', '/');
  }
}
