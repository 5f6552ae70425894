/*
 * Item action applicable to any pane that forwards apply to a SearchActions instance and exposes
 * that instance's two actions. The supplier given to SearchActions calls owner.getEditor() each
 * time it is used, so it follows whatever editor the group holds at that moment.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class DelegatingAction extends ItemAction {

	private final SearchActions delegate;

	public DelegatingAction(@NotNull ComparisonGroup owner, @NotNull SearchContext searchContext, @NotNull ShellProvider context) {
		super(owner);
		this.delegate = new SearchActions(() -> owner.getEditor(), searchContext, context);
		register();
	}

	@Override
	protected boolean isApplicable(EditablePane pane) {
		return true;
	}

	@Override
	protected void apply(EditablePane pane) {
		delegate.apply(pane);
	}

	@NotNull
	public Action getFirstComponent() {
		return delegate.getFirst();
	}

	@NotNull
	public Action getSecondComponent() {
		return delegate.getSecond();
	}

}
