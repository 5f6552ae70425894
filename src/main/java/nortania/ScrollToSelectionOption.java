/*
 * Boolean option under table.scrollToSelection, on by default and applied without a restart; it
 * controls scrolling to the selection.
 */
package nortania;

@BooleanOptionAnnotation(key = "table.scrollToSelection", def = true, needsRestart = false,
    desc = "By default, the table scrolls to selection, e.g. after resorting. To disable that behavior, set this option to `false`.")
class ScrollToSelectionOption
    extends BooleanOption {}
