/*
 * Mutable box for a single non-null object; set replaces the held value and toString reports it.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class ObjectHolder {
   private Object value;

   public ObjectHolder(@NotNull Object value) {
      this.value = value;
   }

   public String toString() {
      return String.valueOf(this.value);
   }

   @NotNull
   public Object get() {
      Object value = this.value;
      return value;
   }

   public void set(@NotNull Object value) {
      this.value = value;
   }
}
