/*
 * Immutable set of options for one comparison: the item list, algorithm, syntax language, compact
 * flag and its parameters, and whether visible lines are kept. toString lists every option except
 * the items.
 */
package nortania;

import java.util.List;

final class ComparisonSettings {

	final List items;
	final Environment2 algorithm;
	final LanguageDefinition syntaxLanguage;
	final boolean compact;
	final CompactSettings compactParams;
	final boolean preserveVisibleLines;

	public ComparisonSettings(List list, Environment2 algorithm, LanguageDefinition syntaxLanguage, boolean compact,
			CompactSettings compactParams, boolean preserveVisibleLines) {
		// List.copyOf takes an unmodifiable snapshot, so later edits to the given list are not
		// seen, and it throws NullPointerException for a null list or a null element.
		this.items = List.copyOf(list);
		this.algorithm = algorithm;
		this.syntaxLanguage = syntaxLanguage;
		this.compact = compact;
		this.compactParams = compactParams;
		this.preserveVisibleLines = preserveVisibleLines;
	}

	@Override
	public String toString() {
		return "compact=" + compact + ";compactParams=(" + compactParams + ");compareAlgorithm=(" + algorithm
				+ ");preserveVisibleLinesOnStage=" + preserveVisibleLines + ";syntaxHighlightingLanguage="
				+ syntaxLanguage + ";";
	}
}
