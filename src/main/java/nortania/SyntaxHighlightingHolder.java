package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract public class SyntaxHighlightingHolder extends Action {

	private final Callback2 context;

	protected abstract @Nullable LanguageDefinition getSelectedSyntax();
	protected abstract void setSelectedSyntax(@Nullable LanguageDefinition selectedSyntax);

	public static SyntaxHighlightingHolder create(@NotNull ComparisonGroup group, @NotNull Callback2 context) {
		return new DefaultSyntaxHolder(context, group);
	}

	protected SyntaxHighlightingHolder(@NotNull Callback2 context) {
		this.context = context;
	}

	@Override
	protected boolean computeEnabled() {
		return SelectableView.sanityChecks;
	}

	@Override
	protected void execute() {
		LanguageDefinition selected = getSelectedSyntax();
		SyntaxHighlightingDialog dialog = new SyntaxHighlightingDialog(selected, context);
		dialog.open(new SyntaxSelectionCallback(this, dialog));
	}
}
