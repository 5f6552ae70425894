/*
 * Abstract action that opens the syntax-highlighting dialog seeded with the subclass's current
 * selection. On confirmation, SyntaxSelectionCallback hands the chosen definition back through
 * setSelectedSyntax. create returns the implementation bound to a comparison group, and enablement
 * follows the LineTextView.sanityChecks flag.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract public class SyntaxHighlightingHolder extends Action {

	private final ShellProvider context;

	protected abstract @Nullable LanguageDefinition getSelectedSyntax();
	protected abstract void setSelectedSyntax(@Nullable LanguageDefinition selectedSyntax);

	public static SyntaxHighlightingHolder create(@NotNull ComparisonGroup group, @NotNull ShellProvider context) {
		return new DefaultSyntaxHolder(context, group);
	}

	protected SyntaxHighlightingHolder(@NotNull ShellProvider context) {
		this.context = context;
	}

	@Override
	protected boolean computeEnabled() {
		return LineTextView.sanityChecks;
	}

	@Override
	protected void execute() {
		LanguageDefinition selected = getSelectedSyntax();
		SyntaxHighlightingDialog dialog = new SyntaxHighlightingDialog(selected, context);
		dialog.open(new SyntaxSelectionCallback(this, dialog));
	}
}
