/*
 * Draws into a GC given three int arguments, and reports its own width and height.
 */
package nortania;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

public interface Painter {
  void paint(int old1, int old2, int old3, @NotNull GC gc);
  int getWidth();
  int getHeight();
}
