/*
 * Immutable label/value pair: the label is displayed and, once VariableExpander escapes it,
 * becomes the menu text, while the value is what writeTo inserts into a snippet.
 */
package nortania;

import java.util.Collection;
import java.util.Map;

/**
 * Pairs a display label with a value.
 */
public final class LabeledValue {
	private final String label;
	private final String value;

	/**
	 * Appends each item's label, escaped or raw, to out in the iteration order of values.
	 */
	public static void collectLabels(Collection<LabeledValue> values, boolean escaped,
									 Collection<String> out) {
		for (LabeledValue item : values)
			out.add(escaped ? item.getEscapedLabel() : item.label);
	}

	public LabeledValue(String label, String value) {
		this.label = label;
		this.value = value;
	}

	@Override
	public String toString() {
		return label;
	}

	public String getLabel() {
		return label;
	}

	public String getEscapedLabel() {
		return VariableExpander.toVariable(label);
	}

	public String getValue() {
		return value;
	}

	public void writeTo(MenuBuilder menu, SnippetField snippet) {
		menu.addItem(snippet.createInsertion(value, getEscapedLabel()));
	}

	/**
	 * Maps the label to var in each given map, replacing any entry already under that label.
	 */
	@SafeVarargs
	public final void putInto(String var, Map<String, String>... out) {
		for (Map<String, String> map : out)
			map.put(label, var);
	}
}
