/*
 * Interface for getting one color per character of a line, or null.
 */
package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.Nullable;

public interface ColorProvider3{

@Nullable
Color[] getColors(int lineIndex, int expectedLineLength, TokenColorProvider colorProvider);
}
