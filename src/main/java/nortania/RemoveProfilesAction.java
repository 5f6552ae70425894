/*
 * Removes the selected profiles from the dialog's list and is bound to the Delete key. It is
 * applicable only when something is selected and no selected profile is shown in a
 * ProfileSelectionView among the frame manager's frames, so profiles that are open cannot be
 * removed. Removal edits only the observable list and then clears the selection.
 */
package nortania;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/**
 * An action to remove profile nodes.
 */
final class RemoveProfilesAction extends SelectionFilterAction
{
	private final ViewerListBinder treeModel;
	private final FrameManager profileSource;

	public RemoveProfilesAction(final @NotNull ViewSelection selection, final @NotNull ViewerListBinder treeModel, final @NotNull FrameManager profileSource)
	{
		super(selection);

		this.treeModel = treeModel;
		this.profileSource = profileSource;

		setText(Messages.getRemove());
		setDescription("");
		setShortcut(Shortcut.of(0, SWT.DEL));
		isVisible();
	}

	@Override
	protected boolean isApplicable(final @NotNull ViewSelection selection)
	{
		// Example: selecting A and B while B is open in a frame finds B in existing and disables
		// the action.
		Set selected = selection.getItems();
		if (selected.isEmpty())
			return false;

		Set existing = collectNodes();

		Iterator i = selected.iterator();
		while (i.hasNext())
		{
			CompareProfile node = (CompareProfile) i.next();
			if (existing.contains(node))
				return false;
		}

		return true;
	}

	@Override
	protected void execute(@NotNull Object selection)
	{
		executeOn((ViewSelection) selection);
	}

	protected void executeOn(final @NotNull ViewSelection selection)
	{
		ObservableList list = treeModel.getList();
		list.removeAll(selection.getItems());

		treeModel.getViewer().select(Collections.emptySet());
	}

	private Set collectNodes()
	{
		// Views whose profile is null are skipped, so they block no removal.
		Set result = new HashSet();

		for (DialogPage frame : (Collection<DialogPage>) profileSource.getFrames())
		{
			if (frame instanceof ProfileSelectionView)
			{
				ProfileSelectionView view = (ProfileSelectionView) frame;

				CompareProfile node = view.getProfile();
				if (node != null)
					result.add(node);
			}
		}

		return result;
	}
}
