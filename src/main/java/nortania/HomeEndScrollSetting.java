/*
 * Boolean option, default true, that TextViewer reads to decide whether unmodified Home and End
 * move through the document or scroll horizontally.
 */
package nortania;

@BooleanOptionAnnotation(
   key = "fileManager.viewer.homeEndScrollVertically",
   def = true,
   needsRestart = false,
   desc = "If this option is set the `false`, the Home and End keys scroll horizontally (Ctrl/Cmd+Home and Ctrl/Cmd+End to scroll vertically). If set to `true`, the Home and End keys scroll vertically instead."
)
class HomeEndScrollSetting extends BooleanOption {
  HomeEndScrollSetting() {
  }
}
