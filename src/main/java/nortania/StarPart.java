/*
 * Pattern part for "*" or "**". It searches forward for its text, optionally not past the next
 * '/', and can also accept input whose end matches its text.
 */
package nortania;

class StarPart extends PatternPart
{
  private final String prefix;
  private final boolean crossesSeparators;
  final GlobPredicate owner;

  StarPart(GlobPredicate globPredicate, String text, String prefix, boolean crossesSeparators)
  {
    super(text);
    owner = globPredicate;
    this.prefix = prefix;
    this.crossesSeparators = crossesSeparators;
  }

  public int matchAt(String filename, int ofs)
  {
    // A star with no text, as at the end of a pattern, consumes nothing here. matchesEndAt then
    // accepts the rest, because every string ends with "".
    if (text.isEmpty()) {
      return ofs;
    }
    else {
      int stopAt;
      if (crossesSeparators) {
        stopAt = 0x7fffffff;
      }
      else {
        // stopAt is the first '/' at or after ofs. A match must begin at or before it. 0x7fffffff
        // means there is no limit.
        int sep = filename.indexOf('/', ofs);
        if (sep >= 0) stopAt = sep;
        else stopAt = 0x7fffffff;
      }
      int found = owner.searchFrom(text, filename, ofs);
      // found minus the text length is where the match begins. For "*.txt" not crossing separators
      // on "a/b.txt", the match begins at 3, past the '/' at 1, so the result is -1. A -1 from
      // searchFrom is passed on unchanged.
      if (found - text.length() > stopAt)
        return -1;
      else
        return found;
    }
  }

  public boolean matchesEndAt(String filename, int ofs)
  {
    // Checks only the end of the input, whatever ofs is.
    return filename.endsWith(text);
  }

  public String toString()
  {
    return prefix + text;
  }
}
