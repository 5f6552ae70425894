/*
 * Fixed set of three sync directions, each pairing an id from toString, a display label and a
 * painter that wraps an icon. Planning and execution compare against these constants by identity.
 */
package nortania;

import org.eclipse.swt.graphics.Image;

final class Direction
{
  /**
   * The icons are fetched while the class initializes, so the icon provider must be usable before
   * any direction is first referenced.
   */
  public static final Direction TO_RIGHT = new Direction("to-right", "To Right",
                                                         FileCompareIcons.getSynchronizeToRightIcon());
  public static final Direction TO_LEFT = new Direction("to-left", "To Left",
                                                        FileCompareIcons.getSynchronizeToLeftIcon());
  public static final Direction CONFLICT = new Direction("conflict", "Conflict",
                                                         FileCompareIcons.getSynchronizeConflictIcon());

  private final String id;
  private final String label;
  private final Painter icon;

  private Direction(final String id, final String label, final Image icon)
  {
    this.id = id;
    this.label = label;
    this.icon = new ImagePainter(icon);
  }


  @Override
  public String toString()
  {
    return this.id;
  }


  public String getLabel()
  {
    return this.label;
  }


  public Painter getIcon()
  {
    return this.icon;
  }
}
