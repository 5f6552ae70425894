/*
 * Deferred action that, when it runs, notifies an ObservableList's change listener and then each
 * registered listener through the list's own guard.
 */
package nortania;

import java.util.Iterator;

class ListChangeNotifier extends DeferredAction {
   /**
    * The list whose listeners are notified; it is shared with that list, which reads its listener
    * fields directly.
    */
   final ObservableList owner;

   ListChangeNotifier(ObservableList owner) {
      this.owner = owner;
   }

   //------------------------------------------------------------------------------------------------------------------

   @Override
   protected void onRun() {
      // The dedicated change listener comes first; notifyListener ignores a null one and logs any
      // exception, so one failing listener does not stop the rest.
      owner.notifyListener(owner.changeListener);
      for (Iterator iterator = owner.listeners.iterator(); iterator.hasNext();) {
         ContentListener listener = (ContentListener) iterator.next();
         owner.notifyListener(listener);
      }
   }
}
