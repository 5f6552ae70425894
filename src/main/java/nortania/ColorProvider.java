/*
 * Maps a displayed object to a color, or to null for no color.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ColorProvider {

	@Nullable
	ColorRef getColor(@NotNull Object o);

}
