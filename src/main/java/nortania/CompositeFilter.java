/*
 * Predicate deciding whether a given SWT composite is accepted.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public interface CompositeFilter {
    boolean accept(@NotNull Composite composite);
}
