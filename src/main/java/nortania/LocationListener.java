/*
 * Callback locating an element at a point; both arguments may be null.
 */
package nortania;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.Nullable;

public interface LocationListener {
    void locate(@Nullable Object element, @Nullable Point location);
}
