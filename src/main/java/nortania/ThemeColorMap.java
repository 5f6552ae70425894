/*
 * Holds theme settings as string key→string value pairs, filled from Properties or set directly. A
 * value is either a "#rrggbb" color or the name of another key, which ThemeApplier follows.
 * writeTemplate dumps every entry as a commented-out property line, grouped by whether the key is
 * used as a constant and then ordered by VERSION_ORDER.
 */
package nortania;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ThemeColorMap {
	private final Map colors;

	public ThemeColorMap() {
		colors = new HashMap();
	}

	public ThemeColorMap(@NotNull Properties props) {
		colors = new HashMap();
		loadProperties(props);
	}

	@Nullable
	public String getValue(@NotNull String key) {
		return (String)colors.get(key);
	}

	@SuppressWarnings("unchecked")
	public void loadProperties(@NotNull Properties properties) {
		for(Map.Entry entry : properties.entrySet()) {
			Object key = entry.getKey();
			Object value = entry.getValue();
			// Properties can hold non-String entries added with put; those are skipped with a
			// warning instead of being stored.
			if (key instanceof String && value instanceof String) {
				colors.put(key, value);
			} else {
				Log2.getLogger("theme").warn("invalid " + key + " -> " + value);
			}
		}
	}

	public void setValue(@NotNull String id, @NotNull String value) {
		colors.put(id, value);
	}

	public void setColor(@NotNull String id, @NotNull Color c) {
		putRgb(id, c.getRed(), c.getGreen(), c.getBlue());
	}

	public void setRgb(@NotNull String id, @NotNull RGB rgb) {
		putRgb(id, rgb.red, rgb.green, rgb.blue);
	}

	public void writeTemplate(@NotNull String brightnessKey, @NotNull String sourceKey, @NotNull String darkThemeTextResId, @NotNull BufferedWriter w) throws IOException {
		// Any value not starting with '#' counts as a constant name, i.e. a key that other entries
		// refer to.
		Set<String> lines = colors.keySet();
		List<String> ss = new ArrayList<>();
		Set<String> constants = new HashSet<>();

		for(String line : lines) {
			ss.add(line);
			String value = (String)colors.get(line);
			if (value != null && !value.startsWith("#")) {
				constants.add(value);
			}
		}

		ss.sort(ComparatorChain.of(new ColorConstantFilter(this, constants), VersionUtils.VERSION_ORDER));
		w.write("# This file lists the color values of the default dark theme.");
		w.newLine();
		w.write("# Each line starting with a # is a comment.");
		w.newLine();
		w.write("# To overwrite certain colors remove the leading # and change the color values.");
		w.newLine();
		w.newLine();
		w.write("# The \"" + sourceKey + "\" line defines which color definitions to use if none is found here.");
		w.newLine();
		w.write(sourceKey + "=" + darkThemeTextResId);
		w.newLine();
		w.newLine();
		w.write("# The \"" + brightnessKey + "\" line determines what editor theme should be used by default ('light' or 'dark').");
		w.newLine();
		w.write("#" + brightnessKey + "=" + (String)colors.getOrDefault(brightnessKey, "dark"));
		w.newLine();
		w.newLine();
		ss.remove(brightnessKey);
		boolean hasConstants = true;
		boolean hasColors = true;

		for(String key : ss) {
			if (constants.contains(key)) {
				// Each flag flips to false after its header is written, so each section header
				// appears at most once: the constants header before the first constant key, and
				// the colors header before the first other key.
				if (hasConstants) {
					w.write("# A few color constants that can be used below (#rrggbb):");
					w.newLine();
					hasConstants = false;
				}
			} else if (hasColors) {
				w.newLine();
				w.write("# These entries define the actual colors, either by using an explicit color (#rrggbb) or a color name.");
				w.newLine();
				w.write("# \"inherit\" means to use the parent control's color, \"default\" to use the component's default color.");
				w.newLine();
				hasColors = false;
			}

			// Every entry is written with a leading '#', so the template changes nothing until a
			// line is uncommented.
			w.write("#" + key + "=" + (String)colors.get(key));
			w.newLine();
		}

	}

	private void putRgb(String key, int red, int green, int blue) {
		// Masks each channel to 0–255 and packs the result, e.g. (255, 128, 0) → 0xff8000, stored
		// as '#' followed by six hex digits.
		int rgb = (red & 255) << 16;
		rgb += (green & 255) << 8;
		rgb += blue & 255;
		String cs = "#" + TextUtil.toHex(rgb, 6);
		colors.put(key, cs);
	}
}
