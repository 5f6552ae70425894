/*
 * Confirmation handler for the edit dialog: on confirm it refreshes the edited profile's row in
 * the owner's table and selects it again.
 */
package nortania;

import java.util.Collections;
import java.util.Set;

class RemoveSelectedTask extends ChoiceHandler
{
	final CompareProfile node;
	final NodeActionRunner owner;

	RemoveSelectedTask(NodeActionRunner owner, CompareProfile node)
	{
		this.owner = owner;
		this.node = node;
	}

	@Override
	protected void onConfirm()
	{
		Set set = Collections.singleton(node);
		owner.view.refresh(set, set);
		owner.view.select(node);
	}
}
