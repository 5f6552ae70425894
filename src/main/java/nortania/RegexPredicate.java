/*
 * Predicate that compiles a Pattern once and tests strings with it, keeping the source text and
 * flags for toString.
 */
package nortania;

import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class RegexPredicate implements Predicate
{
  final RegexPatternFactory factory;
  final Pattern pattern;
  final String regex;
  final int flags;

  RegexPredicate(RegexPatternFactory factory, Pattern pattern, String regex, int flags)
  {
    this.factory = factory;
    this.pattern = pattern;
    this.regex = regex;
    this.flags = flags;
  }

  public boolean matches(String name)
  {
    Matcher matcher = pattern.matcher(name);
    // find accepts a match anywhere in the name. Matching the whole name needs ^ and $ anchors in
    // the regex.
    return matcher.find();
  }

  public String toString()
  {
    // Shows the numeric flags, for example flags=2 when CASE_INSENSITIVE is set.
    return "regex(" + regex + ",flags=" + flags + ")";
  }

  public boolean test(Object o)
  {
    String name = (String) o;
    return matches(name);
  }
}
