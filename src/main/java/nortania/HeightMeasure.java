/*
 * Measures a Point by its y value, and labels itself "height".
 */
package nortania;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

class HeightMeasure implements PointMeasure {

    public String toString() {
        return "height";
    }

    public int measure(@NotNull Point size) {
        return size.y;
    }
}
