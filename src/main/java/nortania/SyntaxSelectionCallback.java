/*
 * On confirmation, copies the dialog's chosen syntax into the holder, with null meaning default
 * highlighting.
 */
package nortania;

class SyntaxSelectionCallback extends ChoiceHandler {

	final SyntaxHighlightingDialog dialog;
	final SyntaxHighlightingHolder holder;

	SyntaxSelectionCallback(SyntaxHighlightingHolder holder, SyntaxHighlightingDialog dialog) {
		this.holder = holder;
		this.dialog = dialog;
	}

	@Override
	protected void onConfirm() {
		holder.setSelectedSyntax(dialog.selectedSyntax);
	}

}
