/*
 * Builds GlobPredicate patterns and appends "*" unless the text already ends with "*" or "?".
 */
package nortania;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public final class GlobPatternFactory implements PatternFactory {
  /**
   * The constructor is private, so outside code reaches this factory only through this instance,
   * where TrailingSpacePatternFactory handles the text first.
   */
  public static final PatternFactory INSTANCE =
      new TrailingSpacePatternFactory(new GlobPatternFactory());

  private GlobPatternFactory() {
  }

  @Override
  @NotNull
  public Predicate createPattern(@NotNull String matcherText) {
    if (matcherText.endsWith("*") || matcherText.endsWith("?")) {
      return new GlobPredicate(matcherText);
    }
    // Example: "abc" becomes GlobPredicate("abc*").
    return new GlobPredicate(matcherText + "*");
  }
}
