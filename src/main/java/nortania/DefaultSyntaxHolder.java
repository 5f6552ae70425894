/*
 * Binds the syntax-highlighting action to a comparison group: the syntax this holder reads and
 * writes is the group's current item, with null passing straight through.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

class DefaultSyntaxHolder extends SyntaxHighlightingHolder {

	final ComparisonGroup group;

	DefaultSyntaxHolder(ShellProvider context, ComparisonGroup group) {
		super(context);
		this.group = group;
	}

	@Override
	protected @Nullable LanguageDefinition getSelectedSyntax() {
		return group.getCurrentItem();
	}

	@Override
	protected void setSelectedSyntax(@Nullable LanguageDefinition selectedSyntax) {
		group.setCurrentItem(selectedSyntax);
	}
}
