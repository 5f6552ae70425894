/*
 * Integer percentage setting with maximum 100 and default 25, declared entirely through its
 * annotation.
 */
package nortania;

class FocusedSelectionOption extends @ConfigOption(
  key = "selection.backgroundColor.focused",
  max = 100,
  def = 25,
  desc = "This percentage defines the weight of the normal background"
    + " color (0) and the selection background color (100) to use for the default theme"
    + " background selection color."
)     RangedIntSetting
{
}
