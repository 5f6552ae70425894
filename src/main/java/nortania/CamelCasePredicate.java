/*
 * Subclass of GlobPredicate that matches literal fragments as camel-case abbreviations. Both hooks
 * return the index just past the match, or -1.
 */
package nortania;

class CamelCasePredicate extends GlobPredicate
{
  final CamelCasePatternFactory factory;

  CamelCasePredicate(CamelCasePatternFactory factory, String pattern)
  {
    super(pattern);
    this.factory = factory;
  }

  @Override
  protected int matchAt(String fragment, String str, int ofs)
  {
    // Rejects early when the fragment is longer than what remains from ofs. indexOfCamelCase
    // depends on this for its first read.
    if (ofs + fragment.length() > str.length()) {
      return -1;
    }
    else {
      int result = CamelCasePatternFactory.indexOfCamelCase(fragment, str, ofs);
      return result;
    }
  }

  @Override
  protected int searchFrom(String fragment, String str, int ofs)
  {
    int maxStart = str.length() - fragment.length();
    // Tries each start from ofs to the last one the fragment can fit, and returns the end of the
    // first match.
    for (int i = ofs; i <= maxStart; i++) {
      int result = matchAt(fragment, str, i);
      if (result >= 0) return result;
    }

    return -1;
  }
}
