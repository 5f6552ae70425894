/*
 * Redraws the owner's text widget on resize, but only when its width has grown past an earlier
 * nonzero width; a shrink or the first measurement just records the new width.
 */
package nortania;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ResizeRedrawListener implements Listener {
   private int lastWidth;
   final TextViewBase owner;

   ResizeRedrawListener(TextViewBase owner) {
      this.owner = owner;
   }

   @Override
   public void handleEvent(Event event) {
      int width = this.owner.textWidget.getSize().x;
      if (width != this.lastWidth) {
         // redraw only when the widget grew
         if (this.lastWidth > 0 && width > this.lastWidth) {
            this.owner.textWidget.redraw();
         }

         this.lastWidth = width;
      }
   }
}
