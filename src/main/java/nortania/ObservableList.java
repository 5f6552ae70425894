/*
 * List backed by an ArrayList that reports changes to ContentListeners through a deferred
 * notifier. Each single-element add, remove and set runs fireChanged, which asks the notifier to
 * run only when it is not locked. Bulk operations from AbstractList are routed through those
 * single-element methods and wrapped in lock/unlock on the notifier. When the notifier runs,
 * ListChangeNotifier calls notifyListener for the change listener and every registered listener.
 */
package nortania;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ObservableList extends AbstractList {
   /**
    * Read directly by ListChangeNotifier; a listener added twice is notified twice, and
    * removeListener removes one entry at a time.
    */
   final Collection listeners = new ArrayList();
   private final List items;
   final ContentListener changeListener;
   /**
    * Field initializers run before the constructor body, so the notifier already exists when the
    * constructor calls addAll.
    */
   private final DeferredAction notifier = new ListChangeNotifier(this);


   public ObservableList() {
      this(null, 0, (Collection) null);
   }

   public ObservableList(Collection c) {
      this(null, 0, c);
   }

   /**
    * The backing list must be created before addAll, because addAll ends in add(index, element) on
    * it; capacity is raised to the size of the initial content.
    */
   private ObservableList(@Nullable ContentListener changeListener, int initialCapacity, @Nullable Collection initialContent) {
      this.changeListener = changeListener;
      if (initialContent != null)
         initialCapacity = Math.max(initialCapacity, initialContent.size());
      this.items = this.createBackingList(initialCapacity);
      if (initialContent != null)
         addAll(initialContent);
   }

   //--------------------------------------------------------------------------------------------------------------------

   @Override
   public void add(int index, Object element) {
      items.add(index, element);
      fireChanged();
   }

   /**
    * AbstractList.add appends through add(size(), o), so single appends also fire a change.
    */
   @Override
   public boolean add(Object o) {
      return super.add(o);
   }

   /**
    * AbstractList's remove(Object), removeRange and retainAll remove through an iterator that
    * calls this method, so every removal path fires here.
    */
   @Override
   public Object remove(int index) {
      Object result = items.remove(index);
      fireChanged();
      return result;
   }

   @Override
   public boolean remove(Object o) {
      return super.remove(o);
   }

   @Override
   public Object get(int index) {
      return items.get(index);
   }

   /**
    * Replacing an element fires a change even when the new element equals the old one.
    */
   @Override
   public Object set(int index, Object element) {
      Object result = items.set(index, element);
      fireChanged();
      return result;
   }
   //--------------------------------------------------------------------------------------------------------------------

   @Override
   public int size() {
      return items.size();
   }

   //--------------------------------------------------------------------------------------------------------------------

   // surround bulk operations with lock/unlock to avoid repeated notifications

   @Override
   public boolean addAll(Collection c) {
      // AbstractList.addAll adds one element at a time through add(index, element), each of which
      // calls fireChanged while the notifier is locked.
      notifier.lock();
      try {
         return super.addAll(c);
      } finally {
         notifier.unlock();
      }
   }

   @Override
   public boolean addAll(int index, Collection c) {
      notifier.lock();
      try {
         return super.addAll(index, c);
      } finally {
         notifier.unlock();
      }
   }

   @Override
   public boolean removeAll(Collection c) {
      notifier.lock();
      try {
         return super.removeAll(c);
      } finally {
         notifier.unlock();
      }
   }

   /**
    * AbstractList.removeRange removes element by element through a list iterator, each removal
    * reaching remove(int).
    */
   @Override
   protected void removeRange(int fromIndex, int toIndex) {
      notifier.lock();
      try {
         super.removeRange(fromIndex, toIndex);
      } finally {
         notifier.unlock();
      }
   }

   @Override
   public boolean retainAll(Collection c) {
      notifier.lock();
      try {
         return super.retainAll(c);
      } finally {
         notifier.unlock();
      }
   }

   //--------------------------------------------------------------------------------------------------------------------

   public void addListener(@NotNull ContentListener listener) {
      // Listeners are kept in insertion order and notified in that order after the change
      // listener.
      listeners.add(listener);
   }

   public void removeListener(@NotNull ContentListener listener) {
      listeners.remove(listener);
   }

   /**
    * Exposes the notifier so callers can lock it around their own series of changes.
    */
   public DeferredAction getNotifier() {
      return notifier;
   }

   /**
    * Runs the notifier only if it is not locked.
    */
   public void fireChanged() {
      notifier.runIfUnlocked();
   }

   /**
    * A capacity of zero or less uses the default ArrayList constructor.
    */
   private List createBackingList(int initialCapacity) {
      if (initialCapacity <= 0)
         return new ArrayList();
      else
         return new ArrayList(initialCapacity);
   }

   //--------------------------------------------------------------------------------------------------------------------

   final void notifyListener(ContentListener listener) {
      // Exceptions from a listener are logged and swallowed so a failing listener cannot break the
      // mutating call that fired it.
      if (listener == null) return;
      try {
         listener.contentChanged();
      } catch (Exception e) {
         Check.logException(e);
      }
   }
}
