/*
 * Declares the integer setting, capped at 2 and defaulting to 2, that chooses how a view scrolls
 * horizontally when stepping to a change.
 */
package nortania;

class ScrollHorizontallyOption extends @ConfigOption(
   key = "changes.scrollHorizontally",
   def = 2,
   max = 2,
   needsRestart = false,
   alternates = "changesView.scrollHorizontally",
   desc = "This option configures whether to scroll horizontally when going to next/previous change: 0=don't scroll horizontally, 1=scroll to begin of line, 2=scroll to change in line."
) RangedIntSetting {
}
