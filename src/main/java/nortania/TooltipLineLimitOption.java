/*
 * Integer setting, minimum 1 and default 3, read by Tooltip each time it truncates text, so no
 * restart is needed.
 */
package nortania;

class TooltipLineLimitOption extends @ConfigOption(
  key = "tooltip.compactLineLimit",
  def = 3,
  min = 1,
  needsRestart = false,
  desc = "If a tooltip has more lines than this property defines,"
    + " it will show by default only the first line and can be expanded by pressing F1.")
  RangedIntSetting
{
}
