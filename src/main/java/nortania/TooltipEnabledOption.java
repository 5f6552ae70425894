/*
 * Boolean setting, on by default and applied without a restart, that Tooltip checks before
 * creating each popup.
 */
package nortania;

class TooltipEnabledOption extends @BooleanOptionAnnotation(
  key = "tooltip.enabled",
  def = true,
  needsRestart = false,
  desc = "This option allows to disable the multi-line tooltips."
)     BooleanOption
{
}
