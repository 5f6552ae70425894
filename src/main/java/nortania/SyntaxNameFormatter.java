/*
 * Label provider for the syntax table that shows each definition by its getName3 value. format
 * casts its argument, so every table item must be a LanguageDefinition.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class SyntaxNameFormatter extends ComparatorTemplate {

	final SyntaxHighlightingDialog owner;

	SyntaxNameFormatter(SyntaxHighlightingDialog owner, String acceleratorCharacters) {
		super(acceleratorCharacters);
		this.owner = owner;
	}

	@NotNull
	public String formatSyntax(@NotNull LanguageDefinition syntax) {
		String item = syntax.getName3();
		return item;
	}

	@Override
	public @NotNull String format(@NotNull Object item) {
		return formatSyntax((LanguageDefinition)item);
	}

}
