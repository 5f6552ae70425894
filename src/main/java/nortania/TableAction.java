/*
 * Base for actions that edit a list model, applicable whenever selection is enabled unless a
 * subclass narrows it. The viewer always comes from the model.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

abstract class TableAction extends SelectionFilterAction {

	private final EditableListModel model;

	protected TableAction(@NotNull ViewSelection selection, @NotNull EditableListModel model) {
		super(selection);
		this.model = model;
	}

	protected final @NotNull EditableListModel getModel() {
		return model;
	}

	protected final @NotNull EditorTable getViewer() {
		return model.getViewer();
	}

}
