/*
 * Builds glob predicates whose literal fragments are read as camel-case abbreviations. Each
 * uppercase letter in a fragment starts a word, and that word may come after skipped lowercase
 * input. INSTANCE wraps the raw factory in TrailingSpacePatternFactory and CachingPatternFactory.
 * CamelCasePredicate calls the static indexOfCamelCase to match each fragment.
 */
package nortania;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public final class CamelCasePatternFactory implements PatternFactory
{
  public static final PatternFactory INSTANCE;

  private CamelCasePatternFactory()
  {
  }

  @Override
  @NotNull
  public Predicate createPattern(@NotNull String definition)
  {
    if (definition == null)
      fail(0);
    return new CamelCasePredicate(CamelCasePatternFactory.this, definition);
  }

  // Matches the pattern's camel-case fragments against str starting at ofs; returns the end index or -1.
  static int indexOfCamelCase(String pattern, String str, int ofs)
  {
    // j is the input position. Each pattern fragment runs from i up to the next uppercase letter
    // of the pattern.
    int j = ofs;

    int upperIndexOfs;
    nextFragment:
    for (int i = 0; i < pattern.length(); i = upperIndexOfs) {
      upperIndexOfs = findNextUpper(pattern, i);

      do {

        // Before each attempt, the rest of the pattern from i still fits into str from j, so
        // regionMatches never reads past the end.
        if (regionMatches(str, j, pattern, i, upperIndexOfs)) {
          j += upperIndexOfs - i;
          continue nextFragment;
        }

        // The first fragment must match exactly at ofs. Only later fragments may move forward.
        if (i == 0) {
          return -1;
        }

        // A lowercase input character may be skipped, but an uppercase one begins a word and stops
        // the search. For pattern "FoBa" in "FooBar", the 'o' at index 2 is skipped, "Ba" matches
        // at 3, and the method returns 5.
        char c = str.charAt(j);
        if (Character.isUpperCase(c))
          return -1;
        ++j;
      } while (j <= str.length() - (pattern.length() - i));

      return -1;
    }

    Check.assertTrue(j >= 0);
    return j;
  }

  private static boolean regionMatches(String s, int ofs, String pattern, int start, int end)
  {
    for (int i = start; i < end; i++) {
      char c1 = pattern.charAt(i);

      char c2 = s.charAt(ofs++);
      if (!charsMatch(c1, c2))
        return false;
    }
    return true;
  }

  private static int findNextUpper(String pattern, int ofs)
  {
    int upperIndex;
    // Scanning starts one past ofs, so a fragment's first character stays in it even when
    // uppercase. The result is pattern.length() when no later uppercase letter exists.
    for (upperIndex = ofs + 1; upperIndex < pattern.length(); upperIndex++) {
      char c = pattern.charAt(upperIndex);
      if (Character.isUpperCase(c)) break;
    }

    return upperIndex;
  }

  private static boolean charsMatch(char c1, char c2)
  {
    char l = Character.toLowerCase(c1);
    if (c1 != l) {
      return c1 == c2;//pattern char is uppercase, so it has to match exactly
    }
    else {
      // A lowercase pattern character matches either case, so pattern "fb" matches input "FB".
      char l2 = Character.toLowerCase(c2);
      return l == l2;
    }
  }

  private static void fail(int i)
  {
    String text = String.format("Argument %s for @NotNull parameter must not be null", "0");
    IllegalArgumentException ex = new IllegalArgumentException(text);
    throw ex;
  }

  static
  {
    INSTANCE = new CachingPatternFactory(new TrailingSpacePatternFactory(new CamelCasePatternFactory()));
  }
}
