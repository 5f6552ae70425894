/*
 * Adapts an Enumeration to the Iterator interface; hasNext and next pass straight through to it.
 */
package nortania;

import java.util.Enumeration;
import java.util.Iterator;

public class EnumerationIterator implements Iterator {
   private final Enumeration enumeration;

   public EnumerationIterator(Enumeration enumeration) {
      this.enumeration = enumeration;
   }

   @Override
   public boolean hasNext() {
      return this.enumeration.hasMoreElements();
   }

   @Override
   public Object next() {
      return this.enumeration.nextElement();
   }

   /**
    * Always throws, since an Enumeration offers no way to delete elements.
    */
   @Override
   public void remove() {
      throw new UnsupportedOperationException();
   }
}
