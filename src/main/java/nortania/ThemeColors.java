/*
 * Builds a new ThemeColorMap for a display on each call, mapping style keys to system colors, to
 * blends of them, or to the string values inherit and highlight. Failure, success and info tints
 * mix the list background toward red, green or yellow at fixed weights. Some keys depend on
 * Platform2's Linux, Mac and Windows checks. The private blend helpers give the same kind of tint
 * for one key, mixing per channel with rounding. Nothing is cached between calls.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public class ThemeColors {

    @NotNull
    public static ThemeColorMap createThemeColors(@NotNull Display display) {
        // Base system colors reused below; the list background is the base of every popup and
        // filter tint.
        final Color background = display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
        final Color highlight = display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
        final Color stateFail = display.getSystemColor(SWT.COLOR_RED);
        final Color stateWarning = display.getSystemColor(SWT.COLOR_GREEN);
        final Color stateInfo = display.getSystemColor(SWT.COLOR_YELLOW);

        final var themeColorMap = new ThemeColorMap();

        // These are string values rather than colors; the label keys get them on every platform.
        themeColorMap.setValue("label.background", "inherit");
        themeColorMap.setValue("label.foreground", "inherit");

        // On Linux the checkbox and radio button keys are left unset.
        if (!Platform2.isLinux()) {
            themeColorMap.setValue("checkbox.background", "inherit");
            themeColorMap.setValue("checkbox.foreground", "inherit");
            themeColorMap.setValue("radiobutton.background", "inherit");
            themeColorMap.setValue("radiobutton.foreground", "inherit");
        }

        // These #highlight variants map to the string highlight on every platform.
        themeColorMap.setValue("label.background#highlight", "highlight");
        themeColorMap.setValue("checkbox.background#highlight", "highlight");
        themeColorMap.setValue("radiobutton.background#highlight", "highlight");

        // Tints of the list background toward red, green and yellow with weights 0.2, 0.2 and 0.1,
        // stored under the failure, success and info popup keys.
        final RGB rgbFail = SwtThreads.blendColors(background, stateFail, 0.2);
        final RGB rgbSuccess = SwtThreads.blendColors(background, stateWarning, 0.2);
        final RGB rgbInfo = SwtThreads.blendColors(background, stateInfo, 0.1);

        themeColorMap.setRgb("shell.background#popup.failure", rgbFail);
        themeColorMap.setRgb("shell.background#popup.success", rgbSuccess);
        themeColorMap.setRgb("shell.background#popup.info", rgbInfo);

        themeColorMap.setColor("composite.background#banner", ColorUtils.blendAlpha(highlight, ColorUtils.ORANGE_LIGHT, 0.25));
        themeColorMap.setColor("composite.background#instructions", display.getSystemColor(SWT.COLOR_LIST_BACKGROUND));

        themeColorMap.setColor("composite.background#list", display.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        themeColorMap.setColor("composite.foreground#disabled", display.getSystemColor(SWT.COLOR_DARK_GRAY));
        themeColorMap.setColor("composite.foreground#wizard.step.disabled", display.getSystemColor(SWT.COLOR_DARK_GRAY));
        // Computed from the same inputs as rgbInfo; both tints are shared by the composite and
        // table filter keys.
        final RGB searchHiddenRgb = SwtThreads.blendColors(background, stateInfo, 0.1);
        final RGB warningRgb = SwtThreads.blendColors(background, stateFail, 0.1);
        themeColorMap.setRgb("composite.background#filter.searchHidden", searchHiddenRgb);
        themeColorMap.setRgb("composite.background#filter.warning", warningRgb);

        final Color tableBackground = display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
        themeColorMap.setColor("table.background", tableBackground);
        themeColorMap.setRgb("table.background#filter.searchHidden", searchHiddenRgb);
        themeColorMap.setRgb("table.background#filter.warning", warningRgb);
        // A mix of the widget and list backgrounds at 0.33, used for both the table and tree gray
        // variants.
        final Color treeBackground = ColorUtils.blendAlpha(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND), display.getSystemColor(SWT.COLOR_LIST_BACKGROUND), 0.33);
        themeColorMap.setColor("table.background#gray", treeBackground);
        themeColorMap.setColor("tree.background#gray", treeBackground);

        themeColorMap.setColor("tabFolder.background", background);
        themeColorMap.setColor("tabFolder.foreground", display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
        themeColorMap.setColor("tabFolder.border", display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
        themeColorMap.setColor("tabFolder.hover", ColorUtils.blendAlpha(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND), display.getSystemColor(SWT.COLOR_LIST_SELECTION), 0.15));

        themeColorMap.setColor("tabbedBar.border", display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
        themeColorMap.setColor("tabbedBar.hover", ColorUtils.blendAlpha(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND), display.getSystemColor(SWT.COLOR_LIST_SELECTION), 0.15));
        // Uses the local blend against pure red; for example, a white background (255, 255, 255)
        // at 0.2 gives (255, 204, 204).
        themeColorMap.setRgb("text.background#speedSearch.notFound", blend(background.getRGB(), new RGB(255, 0, 0), 0.2));

        // On Mac these keys come from blends of system colors; other platforms use plain system
        // colors and do not set toolBar.background.selected or tabbedBar.topBackground.
        if (Platform2.isMac()) {
            themeColorMap.setColor("categories.background", ColorUtils.blendAlpha(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND), display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND), 0.03));
            themeColorMap.setColor("menuCombo.background", ColorUtils.blendAlpha(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND), display.getSystemColor(SWT.COLOR_LIST_BACKGROUND), 0.75));
            themeColorMap.setRgb("dockTabFolder.selection.foreground#selected", SwtThreads.adjustColor(display.getSystemColor(SWT.COLOR_LIST_SELECTION), 2.0, 0.9));
            // The inner blend of widget background and list selection at 0.3 is wrapped in a new
            // Color, then mixed toward the widget foreground at 0.07.
            themeColorMap.setRgb("toolBar.background.selected", SwtThreads.blendColors(new Color(SwtThreads.blendColors(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND), display.getSystemColor(SWT.COLOR_LIST_SELECTION), 0.3)), display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND), 0.07));
            themeColorMap.setColor("tabbedBar.topBackground", ColorUtils.blendAlpha(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND), display.getSystemColor(SWT.COLOR_LIST_BACKGROUND), 0.75));
        } else {
            themeColorMap.setColor("categories.background", display.getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
            themeColorMap.setColor("menuCombo.background", display.getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
            themeColorMap.setColor("dockTabFolder.selection.foreground#selected", display.getSystemColor(SWT.COLOR_LIST_SELECTION));
        }

        // Every branch sets both selection background keys and the foreground key for true; only
        // the Mac branch leaves the foreground key for false unset.
        if (Platform2.isWindows()) {
            themeColorMap.setColor(Metrics.selectionBackgroundKey(true), Metrics.computeSelectionColor(display, true));
            themeColorMap.setColor(Metrics.selectionBackgroundKey(false), Metrics.computeSelectionColor(display, false));
            themeColorMap.setColor(Metrics.selectionForegroundKey(true), display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
            themeColorMap.setColor(Metrics.selectionForegroundKey(false), display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
        } else if (Platform2.isMac()) {
            themeColorMap.setColor(Metrics.selectionBackgroundKey(true), Metrics.computeSelectionColor(display, true));
            themeColorMap.setColor(Metrics.selectionBackgroundKey(false), Metrics.computeSelectionColor(display, false));
            themeColorMap.setColor(Metrics.selectionForegroundKey(true), display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
        } else {
            themeColorMap.setColor(Metrics.selectionBackgroundKey(true), Metrics.computeSelectionColor(display, true));
            themeColorMap.setColor(Metrics.selectionBackgroundKey(false), Metrics.computeSelectionColor(display, false));
            themeColorMap.setColor(Metrics.selectionForegroundKey(true), display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
            themeColorMap.setColor(Metrics.selectionForegroundKey(false), display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
        }
        themeColorMap.setColor("tree.foreground", display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
        return themeColorMap;
    }

    /**
     * Mixes two RGBs channel by channel; c2Ratio is the weight of color2, so 0 returns color1's
     * channels and 1 returns color2's.
     */
    private static RGB blend(RGB color1, RGB color2, double c2Ratio) {
        return new RGB(blendChannel(color1.red, color2.red, c2Ratio), blendChannel(color1.green, color2.green, c2Ratio), blendChannel(color1.blue, color2.blue, c2Ratio));
    }

    private static int blendChannel(int val1, int val2, double c2Ratio) {
        // Example: val1 255, val2 0 and ratio 0.2 give 204.0; val1 0, val2 255 and ratio 0.5 give
        // 127.5, which rounds to 128.
        final double blendValue = (val1 * (1.0 - c2Ratio)) + (val2 * c2Ratio);
        final long roundValue = Math.round(blendValue);
        // With channels in 0 to 255 and a ratio in 0 to 1 the value is already in range, so the
        // clamp matters only for ratios outside that span.
        return MathUtils.clampInt(0, (int) roundValue, 255);
    }

}
