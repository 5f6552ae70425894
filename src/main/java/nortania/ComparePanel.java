/*
 * SyncPanel subclass for CompareSession in which the left and right panes each hold one read-only
 * text field that shows that side's file path. Building the panes stores these fields on the
 * owning session, which later enables, disables and fills them.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class ComparePanel extends SyncPanel
{
	final CompareSession owner;

	ComparePanel(
			CompareSession owner,
			Composite parent,
			boolean renderable,
			boolean readOnly,
			boolean canDiscard,
			boolean phantoms,
			boolean merging,
			boolean discardVisible,
			ThreadedDisplayContext threads,
			FocusPolicyProvider focusPolicy,
			DiffViewInitializer locator)
	{
		super(
				parent,
				renderable,
				readOnly,
				canDiscard,
				phantoms,
				merging,
				discardVisible,
				threads,
				focusPolicy,
				locator);
		// the panes are created after the owner is set, as they need it
		this.owner = owner;
		// createLeftPane and createRightPane dereference owner, so this call has to follow the
		// assignment above.
		createContents();
	}

	@Override
	protected Control createLeftPane(@NotNull Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);

		// Kept on the session, not the panel, so CompareSession.setEditable and updateFieldPath
		// can reach it.
		owner.leftFileField = ReadOnlyTextField.create(
				"Left File",
				composite);

		GridCellBuilder.createCentered(composite).add(owner.leftFileField.getMainControl());

		return composite;
	}

	@Override
	protected Control createRightPane(@NotNull Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);

		owner.rightFileField = ReadOnlyTextField.create(
				"Right File",
				composite);

		GridCellBuilder.createCentered(composite).add(owner.rightFileField.getMainControl());

		return composite;
	}
}
