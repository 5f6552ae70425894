/*
 * Integer percentage setting, maximum 100 and default 15, whose key and description come from its
 * annotation alone.
 */
package nortania;

class UnfocusedSelectionOption extends @ConfigOption(
  key = "selection.backgroundColor.unfocused",
  max = 100,
  def = 15,
  desc = "This percentage defines the weight of the background color (0) and"
    + " the foreground color (100) used for the default theme background selection"
    + " color if unfocused."
)     RangedIntSetting
{
}
