/*
 * Pattern part for "?": it consumes one character and then matches its literal text like
 * LiteralPart. For "?b" on "ab" from 0, 'a' is consumed and "b" matches, giving 2.
 */
package nortania;

class QuestionPart extends LiteralPart
{
  final GlobPredicate owner2;

  QuestionPart(GlobPredicate globPredicate, String text)
  {
    super(globPredicate, text);
    owner2 = globPredicate;
  }

  public int matchAt(String filename, int ofs)
  {
    ofs++;
    // Fails when no character is left to consume.
    if (filename.length() < ofs) return -1;
    // A '/' may be consumed only when the owner is separatorAware.
    if (!owner2.separatorAware)
      if (filename.charAt(ofs - 1) == '/')
        return -1;
    return super.matchAt(filename, ofs);
  }

  public String toString()
  {
    return (new StringBuilder()).append("?").append(text).toString();
  }
}
