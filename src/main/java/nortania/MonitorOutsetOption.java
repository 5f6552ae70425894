/*
 * Integer setting with default 16 that takes effect without a restart, declared through its
 * annotation.
 */
package nortania;

class MonitorOutsetOption extends @ConfigOption(
  key = "ui.window.allowedMonitorOutset",
  def = 16,
  needsRestart = false,
  desc = "This value configures how many pixels a window might be placed outside the"
    + " monitor bounds until it will be shifted."
)     RangedIntSetting
{
}
