/*
 * Integer setting in milliseconds, from 100 to 10000 with default 500, for the click-and-hold
 * delay.
 */
package nortania;

class PopupLongClickTimeoutSetting extends @ConfigOption(key = "toolbar.popupLongClickTimeout", min = 100, max = 10000, def = 500, needsRestart = false, desc = "This is the time in ms necessary after having clicked the toolbar button until the popup shows up.") RangedIntSetting {
}
