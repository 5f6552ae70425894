/*
 * Decides from a trailing space how matcher text is completed before the wrapped factory builds
 * the pattern. It either keeps one space on both the pattern and each tested value, or it appends
 * "*".
 */
package nortania;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public final class TrailingSpacePatternFactory extends DelegatingPatternFactory {
  public TrailingSpacePatternFactory(@NotNull PatternFactory delegate) {
    super(delegate);
  }

  @Override
  @NotNull
  public Predicate createPattern(@NotNull String matcherText) {
    // Checked on the raw text, before TextUtil.stripChars runs.
    boolean appendedExtraSpace = matcherText.endsWith(" ");
    matcherText = TextUtil.stripChars(matcherText, "", " ");
    if (matcherText.endsWith("*")) {
      appendedExtraSpace = false;
    }

    // The pattern gets one space after the text, and every tested value gets one space appended,
    // so both sides line up; text ending in "*" never takes this branch.
    if (appendedExtraSpace) {
      Predicate pattern = super.createPattern(matcherText + " ");
      return path -> pattern.test(path + " ");
    }

    // Same trailing rule as GlobPatternFactory: "foo" becomes "foo*".
    if (!matcherText.endsWith("*") && !matcherText.endsWith("?")) {
      matcherText = matcherText + "*";
    }
    return super.createPattern(matcherText);
  }
}
