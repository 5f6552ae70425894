/*
 * Bucket node for StrategyHashMap chains, holding the mixed hash cached at insertion, the stored
 * key, a mutable value and the next node.
 */
package nortania;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

class HashEntry implements Map.Entry {
   final int hash;
   final Object key;
   Object value;
   HashEntry next;

   HashEntry(int hash, Object key, Object value, HashEntry next) {
      this.hash = hash;
      this.key = key;
      this.value = value;
      this.next = next;
   }

   @Nullable
   public Object getKey() {
      // Stored keys may be the map's null-key sentinel, so it is turned back into null here.
      return StrategyHashMap.unmaskNull(this.key);
   }

   public Object getValue() {
      return this.value;
   }

   public Object setValue(Object newValue) {
      Object oldValue = this.value;
      this.value = newValue;
      return oldValue;
   }

   public String toString() {
      return this.getKey() + "=" + this.value;
   }
}
