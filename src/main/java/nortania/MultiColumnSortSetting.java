/*
 * Boolean setting, on by default and applied without a restart, that TableSorter reads to decide
 * whether later sort columns break ties.
 */
package nortania;

@BooleanOptionAnnotation(
		key = "ui.table.sortByMultipleColumns",
		desc = "By default table columns are sorted by multiple columns in the reverse order of their clicks. To deactivate this feature, set this option to `false`.",
		def = true,
		needsRestart = false
)
class MultiColumnSortSetting extends BooleanOption
{
}
