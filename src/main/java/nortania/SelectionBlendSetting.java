/*
 * Percentage up to 100, default 25, that blends the background of selected buttons toward the
 * system selection colour.
 */
package nortania;

class SelectionBlendSetting extends @ConfigOption(key = "toolbar.selectionBackground.blendPercent", max = 100, def = 25, desc = "This percentage defines the color of selected toolbar buttons between default (0) and system selection (100).") RangedIntSetting {
}
