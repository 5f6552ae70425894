/*
 * Glob factory that does not anchor the start: it prepends "*" unless the text already starts with
 * "*" or "?", then passes it to GlobPatternFactory.INSTANCE. For example, "foo" reaches that
 * factory as "*foo".
 */
package nortania;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public final class PrefixWildcardPatternFactory extends DelegatingPatternFactory {
  @NotNull
  public static final PatternFactory INSTANCE =
      new PrefixWildcardPatternFactory(GlobPatternFactory.INSTANCE);

  private PrefixWildcardPatternFactory(@NotNull PatternFactory delegate) {
    super(delegate);
  }

  @Override
  @NotNull
  public Predicate createPattern(@NotNull String matcherText) {
    if (!matcherText.startsWith("*") && !matcherText.startsWith("?")) {
      matcherText = "*" + matcherText;
    }
    return super.createPattern(matcherText);
  }
}
