/*
 * Paints a tile-sized region of a shared grid image, taken from a source corner fixed at
 * construction, and logs and reports any drawing failure instead of throwing it.
 */
package nortania;

import org.eclipse.swt.SWTError;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

class ImageTile implements Painter
{
  final int x;
  final int y;
  final ImageGrid sheet;

  ImageTile( final ImageGrid sheet, final int x, final int y )
  {
    this.sheet = sheet;
    this.x = x;
    this.y = y;
  }

  @Override
  public void paint( final int x, final int y, final int height, @NotNull final GC gc )
  {
    // Centres the tile vertically within the row; for y=10, height=30 and tileHeight=16 this gives
    // 10+14-7=17, leaving 7 pixels above and below.
    final int dstY = y + height - this.sheet.tileHeight - (height - this.sheet.tileHeight) / 2;
    try
    {
      gc.drawImage( this.sheet.image, this.x, this.y, this.sheet.tileWidth, this.sheet.tileHeight, x, dstY, this.sheet.tileWidth, this.sheet.tileHeight );
    }
    catch( final SWTError swtError )
    {
      ImageGrid.log.error( "Failed to draw", swtError );
      ErrorHandler2.handle( swtError );
    }
  }

  @Override
  public int getWidth()
  {
    return this.sheet.tileWidth;
  }

  @Override
  public int getHeight()
  {
    return this.sheet.tileHeight;
  }
}
