/*
 * CompositeFilter that accepts every composite it is given, without any check.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class AcceptAllCompositeFilter implements CompositeFilter {
    @Override
    public boolean accept(@NotNull Composite composite) {
        return true;
    }
}
