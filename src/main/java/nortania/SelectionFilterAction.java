/*
 * Context action whose applicability depends on the view selection. By default it applies only
 * while selection is enabled.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public abstract class SelectionFilterAction extends ContextAction {

	protected SelectionFilterAction(@NotNull ViewSelection viewSelection) {
		super(viewSelection);
	}

	protected boolean isApplicable(@NotNull ViewSelection target) {
		return target.isSelected();
	}

	/**
	 * Casts the target, so the target must be a ViewSelection.
	 */
	@Override
	protected boolean isApplicable(@NotNull Object target) {
		return isApplicable((ViewSelection) target);
	}

}
