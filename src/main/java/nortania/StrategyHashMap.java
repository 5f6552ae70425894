/*
 * Chained hash map whose key equality and hashing come from a HashingStrategy, so one structure
 * serves both identity maps and equals maps. Keys pass through maskNull to a private sentinel
 * before hashing and lookup, and getKey on entries turns the sentinel back into null. Each
 * strategy hash is mixed, reduced to a bucket by masking with the power-of-two table length, and
 * new entries are pushed onto the head of their chain. The table doubles once size exceeds
 * threshold, and modCount counts structural changes.
 */
package nortania;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StrategyHashMap implements Map {
   /**
    * Stored in place of a null key, so strategies never receive null.
    */
   private static final Object NULL_KEY = new Object();
   private final float loadFactor;
   private final HashingStrategy strategy;
   HashEntry[] table;
   int size;
   /**
    * Size that triggers a resize, computed as capacity times loadFactor: 16 * 0.75 = 12 at the
    * start.
    */
   private int threshold;
   /**
    * Bumped when a new key is inserted, when a key is removed and on clear, but not when put
    * overwrites an existing value.
    */
   volatile int modCount;
   /**
    * The key and value views are created on first request and then reused.
    */
   private volatile Set keys;
   private volatile Collection valueCollection;

   public static Map identityMap() {
      return new StrategyHashMap(HashingStrategy.IDENTITY);
   }

   public static Map equalsMap() {
      return new StrategyHashMap(HashingStrategy.EQUALS);
   }

   public StrategyHashMap() {
      this(HashingStrategy.EQUALS);
   }

   /**
    * The table length must stay a power of two because indexFor masks with length - 1; 16 slots
    * with threshold 12 keeps that rule.
    */
   public StrategyHashMap(@NotNull HashingStrategy strategy) {
      this.strategy = strategy;
      this.loadFactor = 0.75F;
      this.threshold = 12;
      HashEntry[] newTable = new HashEntry[16];
      this.table = newTable;
   }

   @Nullable
   public Object put(Object key, Object value) {
      key = maskNull(key);
      int hash = hash(key, this.strategy);
      int index = indexFor(hash, this.table.length);

      // A match needs both the same cached hash and strategy equality; it only replaces the value
      // and returns the old one, leaving size and modCount unchanged.
      for (HashEntry e = this.table[index]; e != null; e = e.next) {
         if (e.hash == hash && this.keysEqual(key, e.key)) {
            Object oldValue = e.value;
            e.value = value;
            return oldValue;
         }
      }

      ++this.modCount;
      // A new entry becomes the head of its bucket's chain.
      this.table[index] = new HashEntry(hash, key, value, this.table[index]);
      ++this.size;
      // Growth happens after the insert: the 13th key in a 16-slot table triggers a resize to 32.
      if (this.size > this.threshold) {
         this.resize(2 * this.table.length);
      }

      return null;
   }

   public void putAll(Map map) {
      int numKeysToBeAdded = map.size();
      if (numKeysToBeAdded == 0) {
         return;
      } else {
         // Presizes when the incoming count alone exceeds threshold, so a large batch does not
         // double the table repeatedly; keys already present can make this larger than needed.
         if (numKeysToBeAdded > this.threshold) {
            // For example, 100 incoming keys give 100 / 0.75 + 1 = 134, capped at 2^30.
            int targetCapacity = (int)((float)numKeysToBeAdded / this.loadFactor + 1.0F);
            if (targetCapacity > 1073741824) {
               targetCapacity = 1073741824;
            }

            int newCapacity;
            // Doubles from the current length until it reaches the target, keeping a power of two:
            // for 134, 16 grows to 256.
            for (newCapacity = this.table.length; newCapacity < targetCapacity; newCapacity <<= 1) {
            }

            if (newCapacity > this.table.length) {
               this.resize(newCapacity);
            }
         }

         Set entries = map.entrySet();
         Iterator it = entries.iterator();

         while (it.hasNext()) {
            Map.Entry e = (Map.Entry)it.next();
            this.put(e.getKey(), e.getValue());
         }

      }
   }

   @Nullable
   public Object remove(Object key) {
      HashEntry e = this.removeEntry(key);
      // Null here means either that the key was missing or that it mapped to null.
      return e == null ? null : e.value;
   }

   public void clear() {
      // Empties every bucket but keeps the current capacity and threshold.
      ++this.modCount;

      for (int i = 0; i < this.table.length; ++i) {
         this.table[i] = null;
      }

      this.size = 0;
   }

   public int size() {
      return this.size;
   }

   public boolean isEmpty() {
      return this.size == 0;
   }

   @Nullable
   public Object get(Object key) {
      HashEntry e = this.getEntry(key);
      // Null is ambiguous here as well; containsKey tells a missing key from a null value.
      return e == null ? null : e.value;
   }

   public boolean containsKey(Object key) {
      return this.getEntry(key) != null;
   }

   public boolean containsValue(Object value) {
      HashEntry[] table;
      int i;
      int length;
      HashEntry e;
      // Values are compared with equals, not with the key strategy; null is searched separately so
      // equals is never called on null.
      if (value != null) {
         table = this.table;
         length = table.length;

         for (i = 0; i < length; ++i) {
            for (e = table[i]; e != null; e = e.next) {
               if (value.equals(e.value)) {
                  return true;
               }
            }
         }

         return false;
      } else {
         table = this.table;
         length = table.length;

         for (i = 0; i < length; ++i) {
            for (e = table[i]; e != null; e = e.next) {
               if (e.value == null) {
                  return true;
               }
            }
         }

         return false;
      }
   }

   public Set keySet() {
      if (this.keys == null) {
         this.keys = new KeySetView(this);
      }

      return this.keys;
   }

   /**
    * Always throws; entries are reachable only through keySet plus get.
    */
   public Set entrySet() {
      throw new UnsupportedOperationException();
   }

   public Collection values() {
      if (this.valueCollection == null) {
         this.valueCollection = new MapValuesView(this);
      }

      return this.valueCollection;
   }

   public String toString() {
      StringBuilder buf = new StringBuilder();
      buf.append("{");
      Iterator it = this.keySet().iterator();

      for (boolean hasPrev = false; it.hasNext(); hasPrev = true) {
         Object k = it.next();
         Object v = this.get(k);
         if (hasPrev) {
            buf.append(", ");
         }

         // Prints (this Map) instead of recursing when the map is its own key or value.
         buf.append(k == this ? "(this Map)" : k);
         buf.append("=");
         buf.append(v == this ? "(this Map)" : v);
      }

      buf.append("}");
      return buf.toString();
   }

   private void resize(int newCapacity) {
      // Once the table is at 2^30 it stops growing, and threshold becomes Integer.MAX_VALUE so put
      // no longer asks for a resize; otherwise entries are rehashed into the new table and
      // threshold is recomputed.
      if (this.table.length == 1073741824) {
         this.threshold = Integer.MAX_VALUE;
      } else {
         HashEntry[] newTable = new HashEntry[newCapacity];
         transfer(this.table, newTable);
         this.table = newTable;
         this.threshold = (int)(newCapacity * this.loadFactor);
      }
   }

   @Nullable
   private HashEntry removeEntry(Object key) {
      Object k = maskNull(key);
      int hash = hash(k, this.strategy);
      int index = indexFor(hash, this.table.length);
      // prev starts equal to e, so a match at the head is recognised by prev == e and unlinked by
      // updating the bucket slot itself.
      HashEntry prev = this.table[index];
      HashEntry e = prev;

      while (e != null) {
         HashEntry next = e.next;
         if (e.hash == hash && this.keysEqual(k, e.key)) {
            ++this.modCount;
            --this.size;
            if (prev == e) {
               this.table[index] = next;
            } else {
               prev.next = next;
            }

            return e;
         }

         prev = e;
         e = next;
      }

      // Reached only after the chain is exhausted, so this returns null.
      return e;
   }

   @Nullable
   private HashEntry getEntry(Object key) {
      key = maskNull(key);
      int hash = hash(key, this.strategy);
      int index = indexFor(hash, this.table.length);

      for (HashEntry e = this.table[index]; e != null; e = e.next) {
         if (e.hash == hash && this.keysEqual(key, e.key)) {
            return e;
         }
      }

      return null;
   }

   private boolean keysEqual(Object key1, Object key2) {
      return this.strategy.areEqual(key1, key2);
   }

   /**
    * Uses each node's cached hash to pick its new bucket, so the strategy is not called again;
    * pushing nodes onto the head reverses their order within a bucket, and each old slot is
    * cleared as it is drained.
    */
   private static void transfer(HashEntry[] src, HashEntry[] dest) {
      int newCapacity = dest.length;

      for (int i = 0; i < src.length; ++i) {
         HashEntry e = src[i];
         if (e != null) {
            src[i] = null;

            do {
               HashEntry next = e.next;
               int index = indexFor(e.hash, newCapacity);
               e.next = dest[index];
               dest[index] = e;
               e = next;
            } while (e != null);
         }
      }

   }

   private static Object maskNull(Object key) {
      return key == null ? NULL_KEY : key;
   }

   @Nullable
   static Object unmaskNull(Object key) {
      return key == NULL_KEY ? null : key;
   }

   /**
    * Spreads the strategy hash so the high bits change the low bits that indexFor keeps; otherwise
    * hashes differing only above the mask would share one bucket.
    */
   private static int hash(Object key, HashingStrategy strategy) {
      int h = strategy.hash(key);
      h += ~(h << 9);
      h ^= h >>> 14;
      h += h << 4;
      h ^= h >>> 10;
      return h;
   }

   /**
    * Equals h mod length only because length is a power of two, and the result is never negative;
    * for example h = 37 with length 16 gives 37 & 15 = 5.
    */
   private static int indexFor(int h, int length) {
      return h & length - 1;
   }

}
