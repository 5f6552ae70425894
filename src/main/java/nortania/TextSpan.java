/*
 * Half-open character range [start, end) that also keeps its length: start 3 with length 2
 * contains offsets 3 and 4 but not 5.
 */
package nortania;

final class TextSpan
{
  protected final int start;
  protected final int end;
  protected final int length;

  protected TextSpan( int start, int length )
  {
    this.start = start;
    this.length = length;
    this.end = start + length;
  }

  protected boolean contains( int offset )
  {
    return offset >= this.start && offset < this.end;
  }
}
