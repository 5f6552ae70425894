/*
 * Configurable delay in ms, from the ConfigOption setting with maximum 2000 and default 500,
 * before hover auto-scrolling begins.
 */
package nortania;

class AutoScrollInitialDelay extends @ConfigOption(key = "dnd.autoScroll.initialDelay"
,max = 2000
,def = 500
,needsRestart = false
,desc = "This configures the delay in ms to wait with the mouse over the top or bottom of the control to start auto-scrolling.")
RangedIntSetting {
}
