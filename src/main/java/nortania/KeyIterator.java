/*
 * Walks a StrategyHashMap's entries and yields each key, with the null-key sentinel turned back
 * into null.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

class KeyIterator extends HashIterator {
   final StrategyHashMap map;

   KeyIterator(StrategyHashMap map) {
      super(map);
      this.map = map;
   }

   @Nullable
   public Object next() {
      return this.nextEntry().getKey();
   }
}
