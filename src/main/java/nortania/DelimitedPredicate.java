/*
 * Splits a pattern on one delimiter character into trimmed glob patterns and accepts a string when
 * any of them matches. The work is done by an AnyPredicate built once in the constructor. For
 * example, "*.java, ,*.kt" with ',' gives two globs.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public final class DelimitedPredicate implements Predicate
{
  private final List parts;
  private final Predicate predicate;

  public DelimitedPredicate(@NotNull String pattern, char delim)
  {
    if (pattern == null)
      fail(0);
    parts = new ArrayList();
    // StringTokenizer already skips empty tokens between adjacent delimiters. Tokens that are
    // blank after trimming are dropped below. If no part is left, nothing matches.
    StringTokenizer tok = new StringTokenizer(pattern, String.valueOf(delim));
    while (tok.hasMoreTokens()) {
      String part = tok.nextToken().trim();
      if (part.length() > 0) parts.add(new GlobPredicate(part));
    }

    predicate = new AnyPredicate(parts);
  }

  public boolean matches(String s)
  {
    return predicate.test(s);
  }

  public boolean test(Object o)
  {
    // A non-String argument throws ClassCastException.
    String name = (String) o;
    return matches(name);
  }

  private static void fail(int i)
  {
    // Code 1 produces an IllegalStateException for a null return. Any other code produces an
    // IllegalArgumentException naming argument 0.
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
