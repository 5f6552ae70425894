package nortania;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Encodes {@link Color} related definitions and utilities.
 */
public final class ColorUtils {
    /**
     * #000
     */
    public static final Color BLACK = gray(0);
    /**
     * #000080
     */
    public static final Color NAVY = new Color(0, 0, 128);
    /**
     * #0000FF
     */
    public static final Color BLUE = new Color(0, 0, 0xFF);
    /**
     * #0050FF
     */
    public static final Color BRIGHT_BLUE = new Color(0, 0x50, 0xFF);
    /**
     * #008080
     */
    public static final Color TEAL = new Color(0, 0x80, 0x80);
    /**
     * #0FF
     */
    public static final Color CYAN = new Color(0, 0xFF, 0xFF);
    /**
     * #808080
     */
    public static final Color GRAY_50 = gray(0x80);
    /**
     * #5C5C5C
     */
    public static final Color GRAY_36 = gray(0x5C);
    /**
     * #C0C0C0
     */
    public static final Color GRAY_75 = gray(0xC0);
    /**
     * #E0E0E0
     */
    public static final Color GRAY_88 = gray(0xE0);
    /**
     * #0F0.
     */
    public static final Color GREEN = new Color(0, 0xFF, 0);
    /**
     * #80FF00
     */
    public static final Color LIME = new Color(0x80, 0xFF, 0);
    /**
     * #080
     */
    public static final Color DARK_GREEN = new Color(0, 0x80, 0);
    /**
     * #f8a963
     */
    public static final Color ORANGE_LIGHT = new Color(248, 169, 99);
    /**
     * #feDC9f
     */
    public static final Color PEACH = new Color(254, 220, 159);
    /**
     * #e37717
     */
    public static final Color ORANGE = new Color(227, 119, 23);
    /**
     * #F00.
     */
    public static final Color RED = new Color(0xFF, 0, 0);

    /**
     * #C00
     * <p>
     * Darker {@link #RED}.
     */
    public static final Color DARK_RED = new Color(0xC0, 0, 0);

    /**
     * #FFF.
     */
    public static final Color WHITE = new Color(0xFF, 0xFF, 0xFF);

    /**
     * <tt>#ECEC00</tt>
     */
    public static final Color YELLOW = new Color(0xEC, 0xEC, 0x00);

    /**
     * <tt>#808000</tt>
     */
    public static final Color OLIVE = new Color(0x80, 0x80, 0x00);

    /**
     * Applies a color on another one, using the alpha value of the top color as opacity.
     *
     * @param bottom unblended color, that is, below <code>top</code>, which must be fully opaque.
     * @param top    blended color, that is, above <code>bottom</code>.
     *
     * @return <code>bottom</code> blended with <code>top</code>.
     */
    public static Color blend(Color bottom, Color top) {
        Check.assertTrue(bottom.getAlpha() == 0xFF);

        double opacity = top.getAlpha() / 255.0;
        return blendAlpha(bottom, top, opacity);
    }

    /**
     * Applies a translucent color on a background color.
     *
     * @param background background, that is, below <code>other</code>.
     * @param other      color above <code>background</code>.
     * @param opacity    blending ratio between 0 (only background) and 1 (only other).
     *
     * @return <code>background</code> blended with <code>other</code>.
     */
    public static Color blendAlpha(Color background, Color other, double opacity) {
        int bottomR = background.getRed();
        int bottomG = background.getGreen();
        int bottomB = background.getBlue();

        int topR = other.getRed();
        int topG = other.getGreen();
        int topB = other.getBlue();

        return blendChannels(bottomR, bottomG, bottomB, topR, topG, topB, opacity);
    }

    /**
     * Creates a gray color.
     *
     * @param value brightness in range <tt>0‑255</tt>.
     *
     * @return gray.
     */
    public static Color gray(int value) {
        return new Color(value, value, value);
    }

    /**
     * Returns this color's average channel brightness, in range <tt>[0</tt>… <tt>1]</tt>.
     */
    public static double brightness(Color color) {
        double brightness = (color.getRed() + color.getGreen() + color.getBlue()) / 3.0 / 256.0;
        return MathUtils.clampDouble(0, brightness, 1);
    }

    /**
     * Returns this color's luminance, in range <tt>[0</tt>… <tt>1]</tt>.
     */
    public static double luminance(Color color) {
        double luminance = 0.2126 * color.getRed() + 0.7152 * color.getGreen() + 0.0722 * color.getBlue();
        return MathUtils.clampDouble(0, luminance / 256.0, 1);
    }

    /**
     * Blends a color with another one, using their HSB values.
     * <p>
     * The blended color uses the hue of {@code color}, a saturation interpolated from the
     * brightness of {@code other}, and full brightness.
     *
     * @param color   color that provides hue.
     * @param other   color whose brightness provides the saturation.
     * @param opacity interpolation factor.
     *
     * @return blended color.
     */
    public static Color blendSaturation(Color color, Color other, double opacity) {
        float brightness = (float)NumericUtils.interpolate(brightness(other), 0, 1, 1, opacity);

        float[] hsb = color.getRGB().getHSB();
        hsb[1] = brightness;
        return fromRgb(rgbToInt(new RGB(hsb[0], hsb[1], 1)));
    }

    /**
     * Adjusts saturation and brightness of a color using its HSB values.
     *
     * @param c          color to adjust.
     * @param saturation factor to apply to saturation.
     * @param brightness factor to apply to brightness.
     *
     * @return adjusted color.
     */
    public static Color adjustHsb(Color c, float saturation, float brightness) {
        float[] hsb = c.getRGB().getHSB();
        hsb[1] = MathUtils.clampFloat(0, hsb[1] * saturation, 1);
        hsb[2] = MathUtils.clampFloat(0, hsb[2] * brightness, 1);
        return fromRgb(rgbToInt(new RGB(hsb[0], hsb[1], hsb[2])));
    }

    /**
     * Adjusts saturation and brightness of an RGB color.
     *
     * @param c          color to adjust.
     * @param saturation factor to apply to saturation.
     * @param brightness factor to apply to brightness.
     *
     * @return RGB value of adjusted color.
     */
    public static int adjustRgb(RGB c, float saturation, float brightness) {
        return rgbToInt(SwtThreads.adjustSaturationBrightness(c, saturation, brightness));
    }

    /**
     * Stores a {@link Color} for a given key in a {@link PropertyNode}, or removes the key if the
     * color is {@code null}.
     *
     * @param node  node to write to.
     * @param name  name of node entry to write.
     * @param color color to store.
     */
    public static void putColor(PropertyNode node, String name, @Nullable Color color) {
        if (color != null) {
            node.setInt(name, toRgb(color));
        }
        else {
            node.remove(name);
        }
    }

    /**
     * Retrieves a {@link Color} from a {@link PropertyNode}.
     *
     * @param node               node to query.
     * @param name               name of property to query.
     * @param fallbackBackground color to return in case property does not exist.
     *
     * @return color or <code>fallbackBackground</code> when color does not exist in node.
     */
    @Nullable
    public static Color getColor(PropertyNode node, String name, @Nullable Color fallbackBackground) {
        if (!node.hasProperty(name)) {
            return fallbackBackground;
        }
        return fromRgb(node.getInt(name, 0));
    }

    @NotNull
    public static Color fromRgb(int value) {
        return new Color((value >> 16) & 0xFF, (value >> 8) & 0xFF, value & 0xFF);
    }

    /**
     * @param color color to query.
     *
     * @return color encoded as 8‑8‑8 RGB (see {@link #fromRgb(int)}).
     */
    public static int toRgb(@NotNull Color color) {
        return packRgb(color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * @return hex representation, see {@link #appendHex(Color, StringBuilder)}.
     */
    public static String toHexString(Color color) {
        StringBuilder result = new StringBuilder();
        appendHex(color, result);
        return result.toString();
    }

    /**
     * Appends the CSS‑style (but without stripping duplicate nibbles) hex representation of the color
     * to the builder.
     *
     * @param color  color to append.
     * @param buffer buffer to append to.
     */
    public static void appendHex(Color color, StringBuilder buffer) {
        buffer.append('#');
        TextUtil.appendHexDigits(toRgb(color), 6, true, buffer);
    }

    private static int rgbToInt(RGB color) {
        return packRgb(color.red, color.green, color.blue);
    }

    private static int packRgb(int red, int green, int blue) {
        return (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF);
    }

    private static Color blendChannels(int r1, int g1, int b1, int r2, int g2, int b2, double alpha) {
        alpha = MathUtils.clampDouble(0, alpha, 1);
        int r = MathUtils.clampInt(0, NumericUtils.roundToInt(r1 * (1 - alpha) + r2 * alpha), 0xFF);
        int g = MathUtils.clampInt(0, NumericUtils.roundToInt(g1 * (1 - alpha) + g2 * alpha), 0xFF);
        int b = MathUtils.clampInt(0, NumericUtils.roundToInt(b1 * (1 - alpha) + b2 * alpha), 0xFF);
        return new Color(r, g, b);
    }
}
