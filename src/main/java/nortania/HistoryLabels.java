/*
 * Fixed menu labels for the history clearing actions.
 */
package nortania;

final class HistoryLabels {
	public static String getRemoveObsoleteLabel() {
		return "Remove Obsolete Entries";
	}

	public static String getClearHistoryLabel() {
		return "Clear History";
	}

}
