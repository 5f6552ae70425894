package nortania;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/**
 * Pattern factory wrapper tolerant of trailing spaces: a pattern ending with spaces matches text where the
 * word ends there, also at the end of the text.
 */
public final class TrailingSpaceWrapperFactory extends DelegatingPatternFactory {

  @NotNull public static final PatternFactory plain = new TrailingSpaceWrapperFactory(PrefixWildcardPatternFactory.INSTANCE);
  /** Words anywhere in the text; a lower-case letter matches either case, an upper-case one starts a word (camel case). */
  @NotNull public static final PatternFactory wholeWords =
      new TrailingSpaceWrapperFactory(text -> CamelCasePatternFactory.INSTANCE.createPattern("*" + text));
  @NotNull public static final PatternFactory DEFAULT = plain;

  public TrailingSpaceWrapperFactory(@NotNull PatternFactory delegate) {
    super(delegate);
  }

  @Override
  @NotNull
  public Predicate createPattern(@NotNull String matcherText) {
    String stripped = TextUtil.stripChars(matcherText, "", " ");
    if (stripped.length() == matcherText.length() || stripped.isEmpty()) {
      return super.createPattern(matcherText);
    }
    Predicate pattern = super.createPattern(stripped + " ");
    return text -> pattern.test(text + " ");
  }
}
