package nortania;

import java.util.Objects;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

public class CachedColor {
    private Color cachedColor;

    public Color setColor(@NotNull Color color) {
        cachedColor = color;
        return color;
    }

    public Color blendColor(@NotNull Color my, @NotNull Color base) {
        // recompute the blend unless the cached color already equals the requested one
        if (cachedColor == null || !Objects.equals(cachedColor, my)) {
            cachedColor = ColorUtils.blendAlpha(base, my, 0.8);
        }
        return cachedColor;
    }
}
