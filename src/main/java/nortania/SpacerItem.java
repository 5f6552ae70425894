/*
 * Toolbar entry that reserves space between items: kind 0 draws a separator line, kind 1 is a
 * fixed gap and kind 2 stretches. Sizes scale with the DPI factor, and a gap also follows the
 * toolbar's orientation. In a menu every kind only marks a pending separator.
 */
package nortania;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

final class SpacerItem extends ToolbarEntry
{
  // 0 = separator, 1 = spacer, 2 = stretchable
  private final int kind;
  final Toolbar owner;

  SpacerItem(Toolbar owner, int kind)
  {
    this.owner = owner;
    this.kind = kind;
  }

  @Override
  public String toString()
  {
    return
      this.kind == 2 ?
        "<-->" :
        (this.kind == 0 ? "|" : "[ ]");
  }

  @Override
  public void updateSize(@NotNull GC gc, int aDpiFactor)
  {
    // For example, a gap at factor 2 in a horizontal toolbar is 50 wide and 20 high; in a vertical
    // one it is 20 by 50.
    if (this.kind == 1) {
      this.width = aDpiFactor * (this.owner.horizontal ? 25 : 10);
      this.height = aDpiFactor * (this.owner.horizontal ? 10 : 25);
    } else {
      this.width = 10 * aDpiFactor;
      this.height = 10 * aDpiFactor;
    }
  }

  @Override
  public boolean isStretchable()
  {
    return this.kind == 2;
  }

  @Override
  public void paint(
    @NotNull GC gc,
    boolean enabled,
    boolean mouseOver,
    int aDpiFactor,
    Color normal,
    Color gradient1,
    Color gradient2)
  {
    // Only separators paint anything; gaps and stretchable entries stay blank.
    if (this.kind != 0) {
      return;
    }

    // The line is centred in the laid-out bounds and inset by the scaled toolbar padding at both
    // ends, and the previous foreground is restored afterwards.
    int x = this.x + this.boundsWidth / 2;

    int inset = this.owner.getPadding() * aDpiFactor;
    Color oldColor = gc.getForeground();
    gc.setForeground(normal);

    Toolbar.drawSeparatorLine(gc, x, this.y + inset, this.y + this.boundsHeight - inset);

    gc.setForeground(oldColor);
  }

  @Override
  public void fillMenu(MenuBuilder builder)
  {
    builder.flagSeparatorPending();
  }
}
