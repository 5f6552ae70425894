/*
 * Supplier that creates a new, empty UniqueListValueSet on each call, the set type Multimap uses
 * for keys with several values.
 */
package nortania;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

class ValueSetSupplier implements Supplier {
    @NotNull
    public ValueSet newValueSet() {
        return new UniqueListValueSet();
    }

    @Override
    @NotNull
    public Object get() {
        return newValueSet();
    }
}
