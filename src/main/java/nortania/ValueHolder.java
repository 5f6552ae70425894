package nortania;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ValueHolder implements Consumer {
   @Nullable
   private Object value;

   public ValueHolder() {
   }

   public ValueHolder(@Nullable Object value) {
      this.value = value;
   }

   public String toString() {
      return String.valueOf(this.value);
   }

   public void accept(Object value) {
      this.value = value;
   }

   @Nullable
   public Object get() {
      return this.value;
   }

   @NotNull
   public Object getNonNull() {
      return Check.requireNonNull(this.value);
   }

   @Nullable
   public synchronized Object getSynchronized() {
      return this.get();
   }

   @Nullable
   public Object getAndSet(@Nullable Object newValue) {
      Object oldValue = this.value;
      this.value = newValue;
      return oldValue;
   }

   @Nullable
   public synchronized Object getAndSetSynchronized(@Nullable Object newValue) {
      return this.getAndSet(newValue);
   }
}
