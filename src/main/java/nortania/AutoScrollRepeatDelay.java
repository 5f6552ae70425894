/*
 * Configurable delay in ms, maximum 2000 and default 30, between auto-scroll steps while hovering.
 */
package nortania;

class AutoScrollRepeatDelay extends @ConfigOption(key = "dnd.autoScroll.repeatDelay"
,max = 2000
,def = 30
,needsRestart = false
,desc = "This configures the minimum delay in ms to wait with the mouse over the top or bottom of the control while auto-scrolling.")
RangedIntSetting {
}
