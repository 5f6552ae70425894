/*
 * Base class for glob pattern parts. text is the literal that follows the part's wildcard. matchAt
 * returns the index after the part or a negative value. matchesEndAt is false unless overridden,
 * so only overriding parts can accept leftover input.
 */
package nortania;

public abstract class PatternPart
{
  protected final String text;

  protected abstract int matchAt(String s, int i);

  protected PatternPart(String text)
  {
    this.text = text;
  }

  protected boolean matchesEndAt(String filename, int ofs)
  {
    return false;
  }
}
