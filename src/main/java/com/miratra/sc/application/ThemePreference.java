/*
 * Theme choice list with these entries: automatic, two optional default-theme entries, light,
 * dark, an optional entry for a custom file, and a final "Custom" entry that opens a file chooser.
 * setThemeValue rebuilds the list from a stored value and selects it, and getThemeValue maps the
 * selection back. When the offer option is on, every later index shifts by two, so both methods
 * must keep the same entry order.
 */
package com.miratra.sc.application;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.io.PathUtils;

import nortania.BooleanOption;
import nortania.ChoiceOptionBase;
import nortania.FileChooser;
import nortania.FileOpenAcceptFilter;
import nortania.Messages;
import nortania.NamedValue;
import nortania.Platform2;
import nortania.ShellProvider;
import nortania.SizeUtils;

public final class ThemePreference extends ChoiceOptionBase {
	private static final BooleanOption defaultThemesOffer = new OfferDefaultThemesOption();

	private final boolean offersDefaultThemes;

	/**
	 * Guards the one-time size update in setThemeValue.
	 */
	private boolean initialized;
	/**
	 * Last value given to setThemeValue; getThemeValue returns it for the custom entry.
	 */
	private String customValue;
	/**
	 * Selection to restore after the chooser entry is picked.
	 */
	private int lastSelectedIndex;

	public ThemePreference(@NotNull String name, @NotNull Composite composite, ShellProvider shellProvider) {
		super(name, composite, true);

		// Placeholder list until setThemeValue builds the full one.
		setItems(List.of("Automatically select light/dark (recommended)"));
		offersDefaultThemes = defaultThemesOffer.getValue();
		final String title = "Open Theme Configuration File";
		final FileChooser chooser = FileChooser.forOpen(new NamedValue("Theme files", "*.theme"), new FileOpenAcceptFilter(title), title);
		addSelectionListener(event -> {
			final int selectionIndex = getSelectionIndex();
			// the last entry opens the file chooser and restores the previous selection
			if (selectionIndex == getItemCount() - 1) {
				Path initial = null;
				// The chooser opens at the current custom value only when it parses as an absolute
				// path; built-in values such as "dark" give no initial path.
				if (customValue != null) {
					Path themePath = PathUtils.toPathOrNull(customValue);
					if (themePath != null && themePath.isAbsolute()) {
						initial = themePath;
					}
				}
				// Reverts the selection first so the action entry never stays selected; a chosen
				// file then goes through setThemeValue, which adds and selects its custom entry.
				select(lastSelectedIndex);
				chooser.show(initial, shellProvider, themePath -> {
					String themePathString = PathUtils.getAbsolutePathString(themePath);
					setThemeValue(themePathString);
				});
			} else {
				lastSelectedIndex = selectionIndex;
			}
		});
	}

	@Nullable
	public String getThemeValue() {
		// Without default themes: 0 auto, 1 light, 2 dark, 3 custom; with them: 1 null, 2
		// darkDefault, 3 light, 4 dark, 5 custom.
		final int selectionIndex = getSelectionIndex();
		if (selectionIndex == 0) {
			return "auto";
		}
		int index = 1;
		if (offersDefaultThemes) {
			if (selectionIndex == index++) {
				return null;
			}
			if (selectionIndex == index++) {
				return "darkDefault";
			}
		}
		if (selectionIndex == index++) {
			return "light";
		}
		if (selectionIndex == index) {
			return "dark";
		}
		return customValue;
	}

	public void setThemeValue(@Nullable String themeValue) {
		customValue = themeValue;
		List<String> entries = new ArrayList<>();
		entries.add(Platform2.isMacAtLeast10_14() ? "Automatically select light/dark (recommended)" : "Automatically select light/dark");
		if (offersDefaultThemes) {
			entries.add("Default for light system");
			entries.add("Default for dark system");
		}
		entries.add("Light (independent of system)");
		entries.add("Dark (independent of system)");
		if (!initialized) {
			initialized = true;
			SizeUtils.updateSize(getControl());
		}
		final int index;
		if (Objects.equals(themeValue, "auto")) {
			index = 0;
		} else if (themeValue == null) {
			// When default themes are not offered, null and "darkDefault" fall back to the
			// automatic entry, while customValue keeps the original value.
			index = offersDefaultThemes ? 1 : 0;
		} else if (Objects.equals(themeValue, "darkDefault")) {
			index = offersDefaultThemes ? 2 : 0;
		} else if (Objects.equals(themeValue, "light")) {
			index = offersDefaultThemes ? 3 : 1;
		} else if (Objects.equals(themeValue, "dark")) {
			index = offersDefaultThemes ? 4 : 2;
		} else {
			// Any other string, such as a theme file path, gets its own entry just before the
			// final chooser entry.
			final String entryBase = "Custom";
			entries.add(entryBase + ": " + themeValue);
			index = offersDefaultThemes ? 5 : 3;
		}
		entries.add(Messages.get("Custom"));
		setItems(entries);
		select(index);
		lastSelectedIndex = index;
	}
}
