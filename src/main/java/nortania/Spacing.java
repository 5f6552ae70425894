/*
 * Immutable set of four edge insets.
 */
package nortania;

public final class Spacing
{
  public static final Spacing ZERO = new Spacing( 0, 0, 0, 0 );

  public final int            top;
  public final int            right;
  public final int            bottom;
  public final int            left;

  public Spacing( final int vertical, final int horizontal )
  {
    // The two-value form mirrors sides: Spacing(4, 8) gives top 4, right 8, bottom 4 and left 8.
    this( vertical, horizontal, vertical, horizontal );
  }

  public Spacing( final int top, final int right, final int bottom, final int left )
  {
    this.top = top;
    this.right = right;
    this.bottom = bottom;
    this.left = left;
  }
}
