/*
 * Compiles a glob into a list of PatternParts, each a literal text behind an optional wildcard:
 * none, "?", "*" or "**". matches walks the parts from left to right, passing each part the index
 * where the previous one stopped. The protected matchAt and searchFrom decide how literal text
 * matches, and subclasses override them. separatorAware sets whether a single "*" may cross '/'
 * and whether "?" may match it.
 */
package nortania;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public class GlobPredicate implements Predicate
{
  private final List parts;
  private final String pattern;
  final boolean separatorAware;

  /**
   * Parses a comma-separated list into one OR predicate with a glob for each non-empty entry.
   */
  public static Predicate parseList(@NotNull String patternList)
  {
    if (patternList == null)
      fail(1);
    List patterns = TextUtil.split(patternList, ",", false);
    // Trims each entry. The loop after it removes every empty string, because List.remove drops
    // one occurrence per call.
    patterns = (List) CollectionUtils.mapTo(patterns, new Function()
    {
      public String apply(String o)
      {
        return o.trim();
      }

      public Object apply(Object o)
      {
        return apply((String) o);
      }
    }
      , new ArrayList(patterns.size()));
    while (patterns.remove(""));
    List predicates = (List) CollectionUtils.mapTo(patterns, new Function()
    {
      public GlobPredicate apply(String p)
      {
        return new GlobPredicate(p);
      }

      public Object apply(Object o)
      {
        return apply((String) o);
      }
    }, new ArrayList());
    return new AnyPredicate(predicates);
  }

  public GlobPredicate(@NotNull String pattern)
  {
    // separatorAware defaults to true.
    this(pattern, true);
    if (pattern == null)
      fail(2);
  }

  public GlobPredicate(@NotNull String pattern, boolean separatorAware)
  {
    if (pattern == null)
      fail(3);
    parts = new LinkedList();
    pattern = normalizePattern(pattern);
    this.pattern = pattern;
    this.separatorAware = separatorAware;
    parsePattern(pattern);
    StringBuilder b = new StringBuilder();
    Iterator iterator = parts.iterator();
    do {
      if (!iterator.hasNext())
        break;
      PatternPart dp = (PatternPart) iterator.next();
      b.append(dp.toString());
    }
    while (true);
    // Joining the parts' toString values must rebuild the normalized pattern exactly. Any change
    // to a part's toString must keep this true.
    String check = b.toString();
    if (!pattern.equals(check))
      Check.reportError((new StringBuilder()).append("Definition '").append(pattern).append("' not correctly split (result: '").
                   append(check).append("')!").toString());
  }

  public boolean matches(String filename)
  {
    int i = 0;
    PatternPart lastDp = null;
    for (Iterator iterator = parts.iterator(); iterator.hasNext(); ) {
      lastDp = (PatternPart) iterator.next();
      // A negative index from any part ends the match as failed.
      i = lastDp.matchAt(filename, i);
      if (i < 0) return false;
    }

    // When input is left over, only the last part's matchesEndAt can still accept it. For "*.txt"
    // on "a.txt.txt", the star finds ".txt" first and stops at 5. matchesEndAt then accepts
    // because the input ends with ".txt".
    if (i == filename.length()) return true;
    // An empty pattern has no parts, so it matches only the empty string, which the check above
    // already handled.
    if (lastDp == null) return false;
    else
      return lastDp.matchesEndAt(filename, i);
  }

  @Override
  public final boolean equals(Object other)
  {
    // Compares only the normalized pattern text. separatorAware and the concrete subclass do not
    // take part.
    if (other instanceof GlobPredicate) {
      String o = ((GlobPredicate) (other)).toString();
      return toString().equals(o);
    }
    else {
      return false;
    }
  }

  @Override
  public final int hashCode()
  {
    return toString() != null ? toString().hashCode() : 0;
  }

  public final String toString()
  {
    return pattern;
  }

  protected int matchAt(String fragment, String str, int ofs)
  {
    // Default literal matching: the fragment must start exactly at ofs. The result is the index
    // after it.
    if (!str.startsWith(fragment, ofs)) {
      return -1;
    }
    else {
      return ofs + fragment.length();
    }
  }

  protected int searchFrom(String fragment, String str, int ofs)
  {
    // Finds the first occurrence at or after ofs and returns the index just past it, or -1.
    int index = str.indexOf(fragment, ofs);
    if (index < 0) return -1;
    else {
      return index + fragment.length();
    }
  }

  private void parsePattern(String pattern)
  {
    // nextType holds the wildcard that precedes the text being collected. For "a*b?c", it produces
    // the parts "a", "*b" and "?c".
    String nextType = "";
    int lastEnd = 0;
    do {
      if (lastEnd >= pattern.length())
        break;
      int nextAny = pattern.indexOf("**", lastEnd);
      int nextStar = pattern.indexOf("*", lastEnd);
      int nextQww = pattern.indexOf("?", lastEnd);
      if (nextStar >= 0 && (nextQww < 0 || nextQww > nextStar)) {
        String text = pattern.substring(lastEnd, nextStar);
        addPart(text, nextType);
        // A "**" at the same index as the star makes the next part a double star and skips both
        // characters.
        if (nextAny == nextStar) nextType = "**";
        else nextType = "*";
        lastEnd = nextStar + nextType.length();
      }
      else {
        // Reached when no '?' comes before a star. If there is no '?' at all, the rest is added
        // after the loop.
        if (nextQww < 0 || nextStar >= 0 && nextStar <= nextQww) break;
        String text = pattern.substring(lastEnd, nextQww);
        addPart(text, nextType);
        nextType = "?";
        lastEnd = nextQww + 1;
      }
    }
    while (true);
    // The tail after the last wildcard always becomes a part, even when empty. A trailing "*"
    // therefore gives a star part with empty text.
    String text = pattern.substring(lastEnd);
    addPart(text, nextType);
  }

  private void addPart(String text, String nextType)
  {
    PatternPart dp;
    // "**" always crosses '/'. A single "*" crosses it only when separatorAware is true.
    if (Objects.equals(nextType, "**")) dp = new StarPart(GlobPredicate.this, text, "**", true);
    else if (Objects.equals(nextType, "*")) dp = new StarPart(GlobPredicate.this, text, "*", separatorAware);
    else
    if (Objects.equals(nextType, "?")) dp = new QuestionPart(GlobPredicate.this, text);
    else if (text.isEmpty()) {
      // Empty text with no wildcard happens only before a leading wildcard or for an empty
      // pattern, so no part is added.
      return;
    }
    else {
      dp = new LiteralPart(GlobPredicate.this, text);
    }
    parts.add(dp);
  }

  private static String normalizePattern(@NotNull String pattern)
  {
    if (pattern == null)
      fail(4);
    String normalized = (TextUtil.replaceUntilStable(pattern, "*?", "?*"));
    boolean startsWithStars = normalized.startsWith("**");
    normalized = TextUtil.replaceUntilStable(normalized, "**", "*");
    if (startsWithStars) {
      Check.assertTrue(normalized.startsWith("*"));
      normalized = "*" + normalized;
    }
    return normalized;
  }

  public boolean test(Object o)
  {
    // A non-String argument throws ClassCastException.
    String name = (String) o;
    return matches(name);
  }

  private static void fail(int i)
  {
    String text = String.format("Argument %s for @NotNull parameter must not be null", "0");
    IllegalArgumentException ex = new IllegalArgumentException(text);
    throw ex;
  }
}
