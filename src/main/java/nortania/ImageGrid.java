package nortania;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;

/**
 * Tool for working with images which are put together from several smaller tiles
 * (both width and height of tiles must be identical)
 */
public final class ImageGrid
{
  static final Logger log          = Log2.getLogger( "rasterImageFactory" );

  final Image         image;
  final int           tileHeight;
  final int           tileWidth;

  public ImageGrid( final int rows, final int columns, @NotNull final Image image )
  {
    Check.assertTrue( rows > 0 );
    Check.assertTrue( columns > 0 );

    final Rectangle bounds = image.getBounds();
    // a missing resource gives a 16x16 blank placeholder that need not split evenly: its tiles stay blank

    this.image = image;
    this.tileHeight = bounds.height / rows;
    this.tileWidth = bounds.width / columns;
  }

  public Painter getTile( final int row, final int column )
  {
    final int x = column * this.tileWidth;
    final int y = row * this.tileHeight;
    return new ImageTile( this, x, y );
  }
}
