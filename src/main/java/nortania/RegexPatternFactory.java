/*
 * Compiles regular expressions into predicates. An invalid expression gives
 * ConstantPredicate.ALWAYS_FALSE instead of an exception.
 */
package nortania;

import java.util.Locale;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RegexPatternFactory implements PatternFactory
{
  @Deprecated
  public static final PatternFactory DEFAULT = new RegexPatternFactory(false);
  /**
   * null means case-insensitive matching only for an all-lowercase regex.
   */
  private final Boolean caseSensitive;

  public RegexPatternFactory(@Nullable Boolean caseSensitive)
  {
    this.caseSensitive = caseSensitive;
  }

  @Override
  @NotNull
  public Predicate createPattern(@NotNull String regex)
  {
    if (regex == null)
      fail(0);
    try {
      int flags = 0;
      // TRUE always adds CASE_INSENSITIVE. null adds it only when lowercasing changes nothing, so
      // "foo" ignores case and "Foo" does not. FALSE leaves flags at 0.
      if (caseSensitive == null || caseSensitive) {
        if (Boolean.TRUE.equals(caseSensitive) || regex.toLowerCase(Locale.ROOT).equals(regex)) {
          flags |= Pattern.CASE_INSENSITIVE;
        }
      }
      Pattern pattern = Pattern.compile(regex, flags);
      return new RegexPredicate(RegexPatternFactory.this, pattern, regex, flags);
    } catch (PatternSyntaxException ex) {
      // A syntax error is not passed to the caller.
      Predicate alwaysFalse = ConstantPredicate.ALWAYS_FALSE;
      if (alwaysFalse == null)
        fail(1);
      return alwaysFalse;
    }
  }

  private static void fail(int i)
  {
    // Code 1 reports a null return as IllegalStateException. Any other code reports a null
    // argument 0 as IllegalArgumentException.
    String message;
    switch (i) {
    case 1:
      message = "@NotNull method must not return null";
      break;
    default:
      message = "Argument %s for @NotNull parameter must not be null";
      break;
    }
    Object[] args;
    switch (i) {
    case 1:
      args = new Object[0];
      break;
    default:
      args = new Object[1];
      args[0] = "0";
      break;
    }
    String text = String.format(message, args);
    RuntimeException ex;
    switch (i) {
    case 1:
      ex = new IllegalStateException(text);
      break;
    default:
      ex = new IllegalArgumentException(text);
      break;
    }
    throw ex;
  }
}
