/*
 * Pattern part whose text must appear exactly at the current offset. Matching goes through the
 * owning GlobPredicate's matchAt, so a subclass such as CamelCasePredicate changes the rule.
 * toString adds no wildcard prefix.
 */
package nortania;

class LiteralPart extends PatternPart
{
  final GlobPredicate owner;

  protected LiteralPart(GlobPredicate globPredicate, String text)
  {
    super(text);
    owner = globPredicate;
  }

  protected int matchAt(String filename, int ofs)
  {
    return owner.matchAt(text, filename, ofs);
  }

  public String toString()
  {
    return text;
  }
}
