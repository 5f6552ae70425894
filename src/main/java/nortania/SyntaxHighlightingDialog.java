/*
 * Dialog listing a default highlighting entry followed by every non-null language definition from
 * SyntaxColorizer, with the current syntax preselected. On confirmation the chosen entry is stored
 * in selectedSyntax, with null standing for the default entry. SyntaxSelectionCallback then reads
 * that field.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SyntaxHighlightingDialog extends ActionDialog {

	@Nullable
	LanguageDefinition selectedSyntax;
	private EditorTable selector;

	protected SyntaxHighlightingDialog(@Nullable LanguageDefinition selectedSyntax, @NotNull ShellProvider context) {
		super(268437616, "scTextMultiComponentSyntaxHighlightingSelection", context);
		this.selectedSyntax = selectedSyntax;
		setTitle("Select Syntax-Highlighting");
	}

	@Override
	protected @NotNull Control createContent(@NotNull Composite parent) {
		selector = new EditorTable(false, parent);
		selector.setHeaderVisible(false);
		selector.enableSorting();
		selector.configureDefaults();
		SyntaxNameFormatter formatter = new SyntaxNameFormatter(this, "");
		selector.setLabelProvider(formatter);
		selector.setPreferredSize(5, 200);
		selector.setAction(getAffirmativeAction());
		List l = SyntaxColorizer.allLanguages();
		// Capacity leaves room for the default entry, which is placed first.
		List list = new ArrayList(l.size()+1);
		list.add(LanguageDefinition.DEFAULT);
		// Each language arrives as a pair whose first element is the definition; pairs with a null
		// definition are skipped.
		for (Pair pair : (List<Pair>) l) {
			LanguageDefinition def = (LanguageDefinition) pair.first;
			if (def != null) {
				list.add(def);
			}
		}
		selector.setItems(list);
		if (selectedSyntax != null) {
			selector.select(selectedSyntax);
		}
		else {
			// A null selection means the default syntax, which sits at index 0.
			selector.setSelectionIndex(0);
		}
		return selector.getControl();
	}

	@Override
	protected void onAffirmative() {
		// The default entry is a real LanguageDefinition in the table, so it is mapped back to
		// null below to keep null as the marker for default.
		selectedSyntax = (LanguageDefinition)selector.getSelectedItem();
		if (selector.getSelectionIndex() == 0) { // the first entry is the default highlighting
			selectedSyntax = null;
		}
		super.onAffirmative();
	}
}
