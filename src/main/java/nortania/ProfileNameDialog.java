/*
 * Dialog that asks for a profile name, in either save or rename mode. In rename mode the initial
 * name is kept as originalName and an unchanged name is vetoed; a null text is always vetoed. On
 * confirmation the text is stored so that getName can return it after the dialog closes.
 */
package nortania;

import java.util.Objects;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class ProfileNameDialog extends SyncEditorDialog implements EditorChecker
{
	private final String initialName;
	private final String originalName;

	private TextInput nameEditor;

	private String name;

	public ProfileNameDialog(
			String title,
			String description,
			String initialName,
			boolean rename,
			ShellProvider context)
	{
		super( 268437616, "fcEnterProfileName", title, description, context );

		this.initialName = initialName;
		// Null in save mode, which turns off the unchanged-name check.
		originalName = rename ? initialName : null;

		setTitle(title);

		getAffirmativeAction().setText(rename ? "Rename" : "Save");
	}

	@Override
	protected @NotNull Control createContent(@NotNull Composite parent)
	{
		Composite result = WidgetFactory.createInheritingComposite(parent);

		nameEditor = TextInput.createSingleLine("Name", result);
		nameEditor.setMinimumLines(25);

		nameEditor.setText(initialName);
		nameEditor.finish();

		createEditorRegistrar().registerCheckingEditor(nameEditor, this);

		GridCellBuilder.createCentered(result).addCompositeDefault(nameEditor);
		return result;
	}

	@Override
	public void checkEditor(@NotNull EditorBase editor) throws VetoException
	{
		// The editor argument is ignored; the check always validates nameEditor.
		String text = nameEditor.getText2();
		if (text == null)
			throw new VetoException();

		if (originalName != null && Objects.equals(text, originalName))
			throw new VetoException("Enter a different name.");
	}

	@Override
	protected void onAffirmative()
	{
		name = nameEditor.getNonNullText();
		super.onAffirmative();
	}

	public @NotNull String getName()
	{
		// Set only in onAffirmative, so call this after confirmation.
		return name;
	}
}
