/*
 * Moves the unified view to a change block when its stripe is clicked. The handler fetches the
 * current diff model from the provider and applies the block's start line on the handler's side to
 * the model's unified location. It then looks up that location's line index, scrolls the owner
 * there with that line's entry details, and focuses the text widget.
 */
package nortania;

import java.util.List;

class StripeClickHandler implements ChangeStripeListener {
   private final boolean leftSide;
   private final DiffModelProvider source;
   final UnifiedDiffView owner;

   public StripeClickHandler(UnifiedDiffView owner, boolean leftSide, DiffModelProvider source) {
      this.owner = owner;
      this.leftSide = leftSide;
      this.source = source;
   }

   public void handleClick(DiffRange range) {
      DiffModel2 dv = this.source.getDiffModel();
      if (dv != null) {
         // Only the left handler can switch sides; the right handler uses the right side even for
         // a block with no right lines.
         boolean ls = this.leftSide;
         // a change without lines on the left side is located via the right side
         if (ls && range.getLength(Side.of(ls)) == 0) {
            ls = false;
         }

         int candidate = range.getStart(Side.of(ls));
         dv.applyChange(Side.of(ls), DiffLocation.UNIFIED, candidate, false);
         // A negative index skips both the scroll and the focus change.
         int n = dv.getRange().indexOf(DiffLocation.UNIFIED);
         if (n >= 0) {
            List data = null;
            if (this.owner.diffData != null) {
               data = this.owner.diffData.getEntryDetails(n);
            }

            this.owner.scrollToLine(n, (Integer) null, (Integer) null, data);
            this.owner.textWidget.setFocus();
         }

      }
   }

   @Override
   public void changeStripeClicked(Object range) {
      this.handleClick((DiffRange) range);
   }
}
