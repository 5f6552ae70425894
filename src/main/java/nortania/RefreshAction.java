/*
 * Debounced task that reapplies the panel editor's styling, redraws its text, then runs the
 * panel's caret listener, in that order.
 */
package nortania;

class RefreshAction extends DebouncedTask {

	final MergePanel panel;

	RefreshAction(MergePanel panel, int debounceMs, boolean recurring, DisposeCheck disposed) {
		super(debounceMs, recurring, disposed);
		this.panel = panel;
	}

	@Override
	protected void doRun() {
		panel.editor.applyStyle();
		panel.editor.redrawText();
		panel.caretListener.run();
	}
}
