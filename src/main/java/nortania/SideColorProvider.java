/*
 * Gives a change stripe the line span and colors of each diff block, for one fixed side. Start and
 * end lines are read on that side. The color depends only on which side of the block is empty: no
 * left lines gives the left color, no right lines gives the right color, and anything else gives
 * the equal color. The Object overloads cast to DiffRange and delegate, so other types fail with
 * ClassCastException.
 */
package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

class SideColorProvider implements ChangeStripeColors {
   private final DiffColorScheme colors;
   private final Side side;

   public SideColorProvider(DiffColorScheme colors, @NotNull Side side) {
      this.colors = colors;
      this.side = side;
   }

   public int getStartLine(DiffRange block) {
      return block.getStart(this.side);
   }

   public int getEndLine(DiffRange block) {
      return block.getEnd(this.side);
   }

   public Color getBackgroundColor(@NotNull DiffRange block) {
      return this.pickColor(block, false);
   }

   public Color getHighlightColor(@NotNull DiffRange block) {
      return this.pickColor(block, true);
   }

   @NotNull
   private Color pickColor(@NotNull DiffRange block, boolean highlighted) {
      // The left test runs first, so a block that is empty on both sides gets the left color.
      if (block.getLength(Side.LEFT) == 0) {
         return this.colors.leftColor(highlighted);
      } else if (block.getLength(Side.RIGHT) == 0) {
         return this.colors.rightColor(highlighted);
      } else {
         return this.colors.equalColor(highlighted);
      }
   }

   @Override
   public Color getHighlightColor(@NotNull Object block) {
      return this.getHighlightColor((DiffRange) block);
   }

   @Override
   public Color getBackgroundColor(@NotNull Object block) {
      return this.getBackgroundColor((DiffRange) block);
   }

   @Override
   public int getEndLine(Object block) {
      return this.getEndLine((DiffRange) block);
   }

   @Override
   public int getStartLine(Object block) {
      return this.getStartLine((DiffRange) block);
   }
}
