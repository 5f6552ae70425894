/*
 * Mutable single-value box that is also a Consumer, so it can capture the value handed to a
 * callback. Plain get, accept and getAndSet take no lock. The Synchronized variants lock on the
 * holder itself, so they exclude each other but not the plain methods.
 */
package nortania;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ValueHolder<T> implements Consumer<T> {
   @Nullable
   private T value;

   public ValueHolder() {
   }

   public ValueHolder(@Nullable T value) {
      this.value = value;
   }

   public String toString() {
      return String.valueOf(this.value);
   }

   public void accept(T value) {
      this.value = value;
   }

   @Nullable
   public T get() {
      return this.value;
   }

   @NotNull
   public T getNonNull() {
      // For callers that know a value was set; the check itself is left to Check.requireNonNull.
      return Check.requireNonNull(this.value);
   }

   @Nullable
   public synchronized T getSynchronized() {
      return this.get();
   }

   @Nullable
   public T getAndSet(@Nullable T newValue) {
      // Swaps in the new value and returns the previous one, which is null if nothing was set.
      T oldValue = this.value;
      this.value = newValue;
      return oldValue;
   }

   @Nullable
   public synchronized T getAndSetSynchronized(@Nullable T newValue) {
      return this.getAndSet(newValue);
   }
}
