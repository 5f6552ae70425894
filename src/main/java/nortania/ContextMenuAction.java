/*
 * Moves a tree view forward through its undo history and fills a menu with the forward entries.
 * The action accepts a context only while the view's history has a next item, and executing it
 * navigates to that item. fillMenu lists each distinct upcoming item from nextItems and makes the
 * first one the default.
 */
package nortania;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class ContextMenuAction extends FilteredTaskBase implements AsyncExecutor {
	public static Action createAction(TreeView at, ActionContext ah) {
		return new ForwardHistoryAction(ah, at);
	}

	public ContextMenuAction(ActionContext ah) {
		super(ah);
		init();
	}

	@Override protected final boolean acceptsEntry(@NotNull ActionContext ah) {
		return super.acceptsEntry(ah) && getSelection(ah).getHistory().hasNext();
	}

	protected final void performSelection(@NotNull ActionContext ah) {
		TreeView at=getSelection(ah);
		// acceptsEntry only accepts contexts whose history reports hasNext, so there is a next
		// item to take here.
		CopySource mode=(CopySource) at.getHistory().next();
		at.navigateTo(mode);
	}

	@Override public void fillMenu(@NotNull MenuBuilder m) {
		// Get the view
		TreeView at=getSelection((ActionContext)getTarget());

		// Add list entries
		UndoHistory list=at.getHistory();
		// HashSet.add returns false for an item already seen, so nextItems A, B, A yields menu
		// entries A and B, with A as the default item.
		Set done=new HashSet();
		boolean first=true;
		for(Iterator it=list.nextItems().iterator(); it.hasNext(); ) {
			CopySource mode=(CopySource)it.next();

			// Avoid duplicates
			if (!done.add(mode))
				continue;

			// Add menu item
			ForwardHistoryMenuEntry w=new ForwardHistoryMenuEntry(this, mode.getLabel(), at, mode);
			if (first) {
				m.addDefaultItem(w);
				first=false;
			}
			else
				m.addItem(w);
		}
	}

	@NotNull protected TreeView getSelection(@NotNull ActionContext ah) {
		TreeView at=ah.getView();
		return at;
	}

	@Override protected void execute(@NotNull Object context) {
		performSelection((ActionContext)context);
	}
}
