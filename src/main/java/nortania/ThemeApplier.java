/*
 * Resolves theme color keys from a ThemeColorMap into SWT Colors and applies them to widgets.
 * resolveKey prefers a platform-suffixed key and follows values that are themselves keys.
 * parseColor then turns the final string into a Color: a "#rrggbb" literal, "inherit", "default",
 * or a nested derive(...) or blend(...) expression. applyToWidget picks a style method by widget
 * type, and most of these funnel into styleControlVariant, which looks up "<id>.foreground" and
 * "<id>.background" with an optional skin variant. Colors fall back to the outer composite's
 * colors. setupDisplay must run before any styling, because it stores the Display used for
 * system-color fallbacks and registers this provider with ThemeSupport.
 */
package nortania;

import java.util.List;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ThemeApplier implements ColorProvider2 {
	private static final Logger log = Log2.getLogger("theme");

	private final ThemeColorMap colors;

	/**
	 * One of "_osx", "_win" or "_linux"; a key such as "text.background_win" overrides
	 * "text.background" on that platform.
	 */
	private final String platformSuffix;

	/**
	 * Set only by setupDisplay; read by getSystemColor2 when a control has no outer composite.
	 */
	private Display display;

	public ThemeApplier(@NotNull ThemeColorMap colors) {
		this.colors = colors;
		String sfx = Platform2.isMac() ? "osx" : (Platform2.isWindows() ? "win" : "linux");
		platformSuffix = "_" + sfx;
	}

	@Override
	@Nullable
	public Color getColor(String id) {
		// No inherited color is passed, so a value of "inherit" resolves to null here.
		String v = resolveKey(id);
		return v != null ? parseColor(v, null) : null;
	}

	@Override
	@Nullable
	public Color getColor(String id, @Nullable String skin, @Nullable Color inherited) {
		// Skin "inherit" returns the inherited color directly when there is one; otherwise the
		// lookup continues as if unskinned.
		if (Objects.equals(skin, "inherit")) {
			if (inherited != null) return inherited;
			skin = null;
		}

		// The skinned key is id#skin, e.g. "table.background#selected"; if it resolves, it wins,
		// else the plain id is tried with the same inherited fallback.
		if (skin != null) {
			String v = resolveKey(id + '#' + skin);
			if (v != null) {
				return parseColor(v, inherited);
			}
		}

		String v = resolveKey(id);
		return v != null ? parseColor(v, inherited) : null;
	}

	public void setupDisplay(@NotNull final Display display) {
		this.display = display;

		ThemeSupport.setColorTheme(display, this);

		// The dark flag comes from "scrollbars.dark" (platform-suffixed first) and drives SWT's
		// win32 display-data switches; menu bar colors are fixed grays when dark and null
		// otherwise.
		if (Platform2.isWindows()) {
			boolean dark = isDarkSetting("scrollbars.dark");

			display.setData("org.eclipse.swt.internal.win32.useDarkModeExplorerTheme", dark);

			display.setData("org.eclipse.swt.internal.win32.useShellTitleColoring", dark);
			display.setData("org.eclipse.swt.internal.win32.menuBarForegroundColor", dark ? new Color(0xd0, 0xd0, 0xd0) : null);
			display.setData("org.eclipse.swt.internal.win32.menuBarBackgroundColor", dark ? new Color(48, 48, 48) : null);
			display.setData("org.eclipse.swt.internal.win32.menuBarBorderColor", dark ? new Color(80, 80, 80) : null);

			display.setData("org.eclipse.swt.internal.win32.Canvas.use_WS_BORDER", dark);
			display.setData("org.eclipse.swt.internal.win32.Combo.useDarkTheme", dark);
			display.setData("org.eclipse.swt.internal.win32.List.use_WS_BORDER", dark);
			display.setData("org.eclipse.swt.internal.win32.Table.use_WS_BORDER", dark);
			display.setData("org.eclipse.swt.internal.win32.Text.use_WS_BORDER", dark);
			display.setData("org.eclipse.swt.internal.win32.Text.useDarkThemeIcons", dark);
			display.setData("org.eclipse.swt.internal.win32.Tree.use_WS_BORDER", dark);
			// May be null when the theme has no "table.header.separator" entry.
			display.setData("org.eclipse.swt.internal.win32.Table.headerLineColor", getColor("table.header.separator"));

			// The disabled label color is only set when the theme defines one, leaving SWT's own
			// value otherwise.
			Color c = getColor("label.foreground.disabled");
			if (c != null) {
				display.setData("org.eclipse.swt.internal.win32.Label.disabledForegroundColor", c);
			}
		}
	}

	public void applyToWidget(@NotNull Widget w) {
		// Items are not Controls and get no direct styling here.
		if (w instanceof Item) return;

		if (w instanceof Control control) {
			// When ThemeSupport reports that it has handled the control, the built-in styling
			// below is skipped entirely.
			if (ThemeSupport.applyTheme(control, this)) {
				return;
			}

			// The first matching type wins, so styleComposite only applies to composites that
			// match none of the listed types.
			if (control instanceof Composite c) {
				if (control instanceof DockContainer dc) {
					styleDockTabFolder(dc);
				} else if (control instanceof TabFolder tf) {
					styleTabFolder(tf);
				} else if (control instanceof PlainComposite categories) {
					styleCategories(categories);
				} else if (control instanceof MenuCombo mc) {
					styleMenuCombo(mc);
				} else if (control instanceof ControlPanel tf) {
					styleHoverTabFolder(tf);
				} else if (control instanceof TabbedBar tb) {
					styleTabbedBar(tb);
				} else if (control instanceof Table table) {
					styleTable(table);
				} else if (control instanceof Tree tree) {
					styleTree(tree);
				} else if (control instanceof Combo combo) {
					styleCombo(combo);
				} else if (control instanceof Toolbar tb) {
					styleToolBar(tb);
				} else if (control instanceof StyledText st) {
					styleStyledText(st);
				} else if (control instanceof Shell s) {
					styleShell(s);
				} else {
					styleComposite(c);
				}
			} else if (control instanceof Button) {
				// Style bits select checkbox, radio or plain button keys; a control with neither
				// CHECK nor RADIO uses "button".
				int style = control.getStyle();
				if ((style & SWT.CHECK) != 0) {
					styleCheckbox(control);
				} else if ((style & SWT.RADIO) != 0) {
					styleRadioButton(control);
				} else {
					styleButton(control);
				}
			} else if (control instanceof Label) {
				styleLabel(control);
			} else if (control instanceof Text) {
				styleText(control);
			} else if (control instanceof Sash) {
				styleSash(control);
			} else if (control instanceof Link) {
				styleLink(control);
			} else if (control instanceof Scale) {
				styleScale(control);
			}
		}
	}

	private void styleTreeCss(@NotNull final Tree tree) {
		// Only GTK reads this CSS; it must run after the tree's colors are set, because it reads
		// them back. The expander arrows get a mix of background and foreground at weight 0.33.
		if (Platform2.isLinux()) {
			Color fg = tree.getForeground();
			Color bg = tree.getBackground();
			StringBuilder css = new StringBuilder();
			css.append("treeview.view.expander {color: ");
			ColorUtils.appendHex(ColorUtils.blendAlpha(bg, fg, 0.33), css);
			css.append(";}");
			tree.setData("org.eclipse.swt.internal.gtk.css", css.toString());
		}
	}

	private void styleDockTabFolder(@NotNull final DockContainer dockTabFolder) {
		styleControl(dockTabFolder, "dockTabFolder");

		@Nullable
		String skin = ThemeSupport.getSkin(dockTabFolder);

		// Only the "selected" skin gets a selection foreground, defaulting to the system
		// list-selection color; other skins clear it to null.
		if ("selected".equals(skin)) {
			dockTabFolder.setSelectionForeground(Values.orDefault(
					getColor("dockTabFolder.selection.foreground", skin, null),
					dockTabFolder.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION)));
		} else {
			dockTabFolder.setSelectionForeground(null);
		}

		// The selection background inherits the background of the container outside any
		// TabFolders.
		dockTabFolder.setSelectionBackground(
				getColor("dockTabFolder.selection.background", skin, getOuterComposite(dockTabFolder).getBackground()));
	}

	private void styleTabFolder(@NotNull final TabFolder tabFolder) {
		// Tab folders keep their native look on macOS.
		if (Platform2.isMac()) {
			return;
		}
		styleControl(tabFolder, "tabFolder");
	}

	private void styleHoverTabFolder(@NotNull final ControlPanel tabFolder) {
		styleControl(tabFolder, "tabFolder");
		Color c = getColor("tabFolder.hover", null, null);
		// Hover and border colors are only replaced when the theme defines them, so earlier values
		// stay otherwise.
		if (c != null) {
			tabFolder.setHoverColor(c);
		}
		c = getColor("tabFolder.border", null, null);
		if (c != null) {
			tabFolder.setBorderColor(c);
		}
	}

	private void styleTabbedBar(@NotNull final TabbedBar tabbedBar) {
		styleControl(tabbedBar, "tabbedBar");
		// Each color is set only when its key resolves: "tabbedBar.hover" goes to setBorderColor,
		// "tabbedBar.border" to setHighlightColor, and "tabbedBar.topBackground" to
		// setBackgroundColor.
		Color c = getColor("tabbedBar.hover", null, null);
		if (c != null) {
			tabbedBar.setBorderColor(c);
		}
		c = getColor("tabbedBar.border", null, null);
		if (c != null) {
			tabbedBar.setHighlightColor(c);
		}
		c = getColor("tabbedBar.topBackground", null, null);
		if (c != null) {
			tabbedBar.setBackgroundColor(c);
		}
	}

	private void styleTable(@NotNull Table table) {
		String skin = ThemeSupport.getSkin(table);
		// Skin "own" means the table keeps whatever colors it already has.
		if (Objects.equals(skin, "own")) {
			return;
		}

		Composite compound = getOuterComposite(table);
		// A "table.*" value of "inherit" copies the outer composite's colors, or the system widget
		// colors when there is no parent composite.
		Color compoundBg = compound != null ? compound.getBackground() : getSystemColor2(SWT.COLOR_WIDGET_BACKGROUND);
		Color bg = getColor("table.background", skin, compoundBg);
		if (bg != null) {
			ThemeSupport.setBackgroundColor(bg, table);
		}

		Color compoundFg = compound != null ? compound.getForeground() : getSystemColor2(SWT.COLOR_WIDGET_FOREGROUND);
		Color fg = getColor("table.foreground", skin, compoundFg);
		if (fg != null) {
			ThemeSupport.setForegroundColor(fg, table);
		}

		// The header colors use the same inherited fallbacks as the body colors.
		Color headerBg = getColor("table.header.background", skin, compoundBg);
		Color headerFg = getColor("table.header.foreground", skin, compoundFg);

		if (Platform2.isLinux()) {
			// The CSS is written even when it is empty, which replaces any CSS previously stored
			// on the table.
			StringBuilder css = new StringBuilder();
			if (bg != null) {
				css.append("treeview {\n");
				css.append("background-color: #").append(toHex(bg)).append(";\n");
				css.append("}\n");
			}
			table.setData("org.eclipse.swt.internal.gtk.css", css.toString());
		}

		// Failures from the header setters are logged instead of stopping the styling.
		try {
			if (headerBg != null) {
				table.setHeaderBackground(headerBg);
			}
			if (headerFg != null) {
				table.setHeaderForeground(headerFg);
			}
		} catch (Throwable t) {
			log.error(t);
		}
	}

	private void styleTree(@NotNull final Tree tree) {
		styleControl(tree, "tree");
		// This runs second so the CSS helper sees the theme colors just applied.
		styleTreeCss(tree);
	}

	private void styleMenuCombo(@NotNull final MenuCombo menuCombo) {
		styleControl(menuCombo, "menuCombo");
	}

	private void styleCategories(@NotNull final PlainComposite comp) {
		styleControl(comp, "categories");
	}

	private void styleCombo(@NotNull final Combo combo) {
		// Read-only combos keep their native look on Linux; editable ones use "comboEditable",
		// which also gets a caret color in applyForeground.
		if ((combo.getStyle() & SWT.READ_ONLY) != 0) {
			if (!Platform2.isLinux()) {
				styleControl(combo, "combo");
			}
		} else {
			styleControl(combo, "comboEditable");
		}
	}

	private void styleToolBar(@NotNull final Toolbar tb) {
		styleControl(tb, "toolBar");

		// Both values are passed on even when null.
		Color selectedColor = getColor("toolBar.background.selected", null, null);
		Color hoverColor = getColor("toolBar.background.hover", null, null);
		tb.setSelectionBackground(selectedColor);
		tb.setSelectionBorder(hoverColor);
	}

	private void styleStyledText(@NotNull final StyledText text) {
		styleControl(text, "styledText");

		@Nullable
		String skin = ThemeSupport.getSkin(text);
		// Skin "no-selection" keeps the selection colors untouched; "unfocused" selects the
		// unfocused keys, and any other skin, including null, counts as focused.
		if (Objects.equals(skin, "no-selection")) {
			return;
		}
		boolean focused = !"unfocused".equals(skin);
		// The one-argument getColor is used here, so skin variants do not apply to the selection
		// colors.
		text.setSelectionBackground(getColor(Metrics.selectionBackgroundKey(focused)));
		text.setSelectionForeground(getColor(Metrics.selectionForegroundKey(focused)));
	}

	private void styleComposite(@NotNull final Composite c) {
		String skin = ThemeSupport.getSkin(c);
		// An unskinned composite under a parent that propagates its background just inherits:
		// INHERIT_DEFAULT plus the parent's foreground, with no theme lookup.
		if (skin == null) {
			Composite parent = c.getParent();
			if (parent.getBackgroundMode() != SWT.INHERIT_NONE) {
				c.setBackgroundMode(SWT.INHERIT_DEFAULT);
				c.setForeground(parent.getForeground());
				return;
			}
		}

		styleControlVariant(c, "composite", skin);
	}

	private void styleShell(@NotNull final Shell s) {
		styleControl(s, "shell");
	}

	private void styleText(@NotNull final Control text) {
		styleControl(text, "text");
	}

	private void styleCheckbox(@NotNull final Control checkbox) {
		styleControl(checkbox, "checkbox");
	}

	private void styleRadioButton(@NotNull final Control radioButton) {
		styleControl(radioButton, "radiobutton");
	}

	private void styleButton(@NotNull final Control checkbox) {
		styleControl(checkbox, "button");
	}

	private void styleSash(@NotNull final Control checkbox) {
		styleControl(checkbox, "sash");
	}

	private void styleLink(@NotNull final Control link) {
		styleControl(link, "link");
	}

	private void styleLabel(@NotNull final Control label) {
		styleControl(label, "label");
	}

	private void styleScale(@NotNull final Control scale) {
		styleControl(scale, "scale");
	}

	private void styleControl(Control w, String id) {
		// The skin is read from the widget's data through ThemeSupport, so each widget can choose
		// its own variant.
		String skin = ThemeSupport.getSkin(w);
		styleControlVariant(w, id, skin);
	}

	private void styleControlVariant(Control w, String id, @Nullable String skin) {
		applyForeground(w, id, skin);
		applyBackground(w, id, skin);
	}

	private void applyBackground(Control w, String id, @Nullable String skin) {
		// Skin "own" leaves the background untouched.
		if (Objects.equals(skin, "own")) {
			return;
		}

		// Example: id "text", skin null looks up "text.background" with the outer composite's
		// background as the "inherit" value.
		Composite compound = getOuterComposite(w);
		Color compoundBg = compound != null ? compound.getBackground() : getSystemColor2(SWT.COLOR_WIDGET_BACKGROUND);
		Color bg = getColor(id + ".background", skin, compoundBg);
		// A null result comes from "default", a missing key or a bad value. Unskinned controls
		// then reset to the OS default, while skinned controls keep their current color.
		if (bg != null) {
			ThemeSupport.setBackgroundColor(bg, w);
		} else if (skin == null) {
			// Use the OS default (for skin "own" do nothing)
			w.setBackground(null);
		}
	}

	private void applyForeground(Control control, String id, @Nullable String skin) {
		if (Objects.equals(skin, "own")) {
			return;
		}

		// Same lookup as applyBackground, but with foreground keys and foreground fallbacks.
		Composite compound = getOuterComposite(control);
		Color compoundFg = compound != null ? compound.getForeground() : getSystemColor2(SWT.COLOR_WIDGET_FOREGROUND);
		Color fg = getColor(id + ".foreground", skin, compoundFg);
		if (fg != null) {
			ThemeSupport.setForegroundColor(fg, control);

			// On GTK the caret color is made to match the text color for text entries and editable
			// combos.
			if (Platform2.isLinux()) {
				if ("text".equals(id)) {
					if ((control.getStyle() & 0x80) != 0) {
						control.setData("org.eclipse.swt.internal.gtk.css",
								"entry { caret-color: #" + toHex(fg) + "; }");
					} else {
						control.setData("org.eclipse.swt.internal.gtk.css",
								"entry { caret-color: #" + toHex(fg) + "; }");
					}
				} else if ("comboEditable".equals(id)) {
					control.setData("org.eclipse.swt.internal.gtk.css",
							"combobox { caret-color: #" + toHex(fg) + "; }");
				}
			}
		} else if (skin == null) {
			// Use the OS default
			control.setForeground(null);
		}
	}

	@NotNull
	private String toHex(Color color) {
		// Returns six hex digits without '#'; callers prepend it in CSS.
		return TextUtil.toHex(ColorUtils.toRgb(color), 6);
	}

	@Nullable
	private Color parseColor(String cs, @Nullable Color inherited) {
		// A depth of 5 bounds how deeply derive/blend expressions and their references may nest
		// before parsing gives up.
		return parseColor(cs, inherited, 5);
	}

	@Nullable
	private Color parseColor(String cs, @Nullable Color inherited, int depth) {
		if (cs.startsWith("#")) {
			try {
				// Parses the digits after '#' as unsigned base 16, e.g. "#1e1e1e" → 0x1e1e1e. Bad
				// digits are logged and yield null.
				return ColorUtils.fromRgb(Integer.parseUnsignedInt(cs.substring(1), 16));
			} catch (NumberFormatException ex) {
				log.error("Could not parse color " + cs, ex);
				return null;
			}
		} else if (cs.equals("inherit")) {
			// "inherit" returns the caller's fallback, which may be null; "default" returns null,
			// and the apply methods treat null as the OS default.
			return inherited;
		} else if (cs.equals("default")) {
			return null;
		} else if (cs.startsWith("derive(") && cs.endsWith(")")) {
			if (depth == 0) {
				log.error("Max depth exceeded " + cs);
				return null;
			}

			List<? extends String> params = TextUtil.split(cs.substring("derive(".length(),
					cs.length() - ")".length()), ",", false);
			if (params.size() != 3) {
				log.error("Could not parse color " + cs);
				return null;
			}

			// The base may be a key or a literal; see resolveColorRef.
			Color base = resolveColorRef(params.get(0).trim(), inherited, depth - 1);
			if (base == null) {
				log.error("Null-value could not be handled " + cs);
				return null;
			}
			try {
				float brightness = Float.parseFloat(params.get(1).trim());
				float saturation = Float.parseFloat(params.get(2).trim());
				// Brightness is the second parameter and saturation the third; deriveColor hands
				// them to ColorUtils.adjustRgb with saturation first.
				return deriveColor(base, brightness, saturation);
			} catch (NumberFormatException ex) {
				log.error("Could not parse color " + cs);
				return null;
			}
		} else if (cs.startsWith("blend(") && cs.endsWith(")")) {
			if (depth == 0) {
				log.error("Max depth exceeded " + cs);
				return null;
			}

			List<? extends String> params = TextUtil.split(cs.substring("blend(".length(),
					cs.length() - ")".length()), ",", false);
			if (params.size() != 3) {
				log.error("Could not parse color " + cs);
				return null;
			}

			Color base1 = resolveColorRef(params.get(0).trim(), inherited, depth - 1);
			if (base1 == null) {
				log.error("Null-value 1 could not be handled " + cs);
				return null;
			}

			Color base2 = resolveColorRef(params.get(1).trim(), inherited, depth - 1);
			if (base2 == null) {
				log.error("Null-value 2 could not be handled " + cs);
				return null;
			}
			try {
				float alpha = Float.parseFloat(params.get(2).trim());
				return blendColors(base1, base2, alpha);
			} catch (NumberFormatException ex) {
				log.error("Could not parse color " + cs);
				return null;
			}
		}

		// Unrecognised text, such as a derive without its closing parenthesis, is logged and
		// treated like "default".
		log.info("Could not parse color " + cs);
		return null;
	}

	@Nullable
	private Color resolveColorRef(String ref, @Nullable Color inherited, int depth) {
		// If ref names a key, its resolved value is parsed; otherwise ref itself is parsed, so
		// literals like "#ff0000" or nested expressions can appear directly.
		String cs2 = resolveKey(ref);
		if (cs2 != null) {
			ref = cs2;
		}
		return parseColor(ref, inherited, depth);
	}

	private Color blendColors(Color baseMapped1, Color baseMapped2, float alpha) {
		return ColorUtils.blendAlpha(baseMapped1, baseMapped2, alpha);
	}

	private Color deriveColor(Color base, float brightness, float saturation) {
		return ColorUtils.fromRgb(ColorUtils.adjustRgb(base.getRGB(), saturation, brightness));
	}

	@Nullable
	private String resolveKey(String id) {
		// Follows key→value chains for up to five hops, trying the platform-suffixed key first at
		// each step. Example: "text.background"→"bg.dark"→"#202020": the third step finds no key
		// "#202020" and stops, returning "#202020". The result is null only if id itself is
		// unmapped. A longer chain or a cycle returns whatever value the fifth hop reached.
		int maxDepth = 5;
		String cs = null;
		String s = id;
		for (int i = 0; i < maxDepth; i++) {
			String t = colors.getValue(s + platformSuffix);
			if (t == null) {
				t = colors.getValue(s);
				if (t == null) {
					break;
				}
			}
			cs = t;
			s = t;
		}
		return cs;
	}

	private Composite getOuterComposite(Control w) {
		Composite compound = w.getParent();
		// TabFolder parents are skipped, so tab pages take their fallback colors from the folder's
		// container. The result is null for a top-level Shell.
		while (compound instanceof TabFolder) {
			compound = compound.getParent();
		}
		return compound;
	}

	private boolean isDarkSetting(String id) {
		String v = colors.getValue(id + platformSuffix);
		if (v == null) {
			v = colors.getValue(id);
		}
		// Only the exact value "true" counts; the value is not followed as a key reference.
		return "true".equals(v);
	}

	private Color getSystemColor2(int id) {
		// Depends on setupDisplay having stored the display.
		return display.getSystemColor(id);
	}
}
