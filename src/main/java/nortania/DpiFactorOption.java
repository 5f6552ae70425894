/*
 * Integer setting that its annotation limits to the range 1 to 2, with default 1. The key and the
 * user-facing description also come from the annotation, and the class body is empty.
 */
package nortania;

class DpiFactorOption extends @ConfigOption(
  key = "ui.dpiFactor",
  min = 1,
  max = 2,
  def = 1,
  desc = "By default SmartGit tries to use the right scaling factor depending on" +
    " the DPI setting of the operating system. On some systems (e.g. Linux), though, this" +
    " does not work or needs tweaking. With this option you can set the dpiFactor to either" +
    " `1` (= 100%) or `2` (200%)."
)     RangedIntSetting
{
}
