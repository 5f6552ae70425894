/*
 * Gives the overview ruler the line span and colors of each diff range for one editor side. Line
 * bounds come from the range's start and end on that side. Colors depend on the lengths of both
 * sides: an empty left side picks the palette's left color, an empty right side its right color,
 * and anything else the equal color.
 */
package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

class DiffColorMapper implements OverviewMapper<DiffRange>
{
  final Side side;
  final DiffColorScheme palette;
  final DiffEditor view;

  DiffColorMapper( DiffEditor view, Side side, DiffColorScheme palette ) {
    this.view = view;
    this.side = side;
    this.palette = palette;
  }

  @Override
  public int getLeftLine( DiffRange change ) {
    return change.getStart( side );
  }

  @Override
  public int getRightLine( DiffRange change ) {
    return change.getEnd( side );
  }

  @Override
  public Color getLeftColor( @NotNull DiffRange change ) {
    return pickColor( change, false );
  }

  @Override
  public Color getRightColor( @NotNull DiffRange change ) {
    return pickColor( change, true );
  }

  /**
   * The left color passes exact as false and the right color passes true. For example, a range
   * with left length 0 and right length 3 yields palette.leftColor.
   */
  @SuppressWarnings( "ConstantConditions" )
  @NotNull
  private Color pickColor( @NotNull DiffRange change, boolean exact ) {
    Color result;
    if( change.getLength( Side.LEFT ) == 0 ) {
      result = palette.leftColor( exact );
    } else if( change.getLength( Side.RIGHT ) == 0 ) {
      result = palette.rightColor( exact );
    } else {
      result = palette.equalColor( exact );
    }
    return result;
  }

}
