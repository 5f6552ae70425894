/*
 * Boolean option, on by default, stored under table.copySelectionWithCtrlC; it governs copying
 * selected table rows.
 */
package nortania;

@BooleanOptionAnnotation(key = "table.copySelectionWithCtrlC", def = true,
    desc = "This option defines whether Ctrl+C or Cmd+C is used for copying selected rows for all table controls.")
class CopySelectionOption
    extends BooleanOption {}
