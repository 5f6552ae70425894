/*
 * Declares a boolean option, true by default, that decides whether Home, End and Page keys change
 * the table selection or only scroll.
 */
package nortania;

class TableOptions extends @BooleanOptionAnnotation(key = "table.macOs.modifyNavigationKeys", def = true, desc = """
		This option defines whether Home, End, Page Up/Down keys just scroll (`false`) \
		or changes the selection (`true`) for all table controls.""") BooleanOption {
}
