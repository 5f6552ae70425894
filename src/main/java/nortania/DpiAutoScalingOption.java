/*
 * Boolean configuration setting, false by default, whose key and text come from its annotation.
 */
package nortania;

class DpiAutoScalingOption extends @BooleanOptionAnnotation(
  key = "ui.dpiAutoScaling",
  def = false,
  desc = "This defines whether SWT should handle scaling automatically. Usually this is done on macOS and Linux."
)     BooleanOption
{
}
