/*
 * Shows a dialog that asks for a target directory and whether to copy file times. The constructor
 * picks a preference key from the kind of copy source and loads the time flag under that key.
 * createContent builds a path field with completion and a checkbox. checkEditor turns the typed
 * text into an absolute, normalized path. onAffirmative saves the checkbox state and continues
 * only once a target path is set, after which callers read getTargetPath and isCopyFileTime.
 */
package nortania;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CopyToDirPage extends SyncEditorDialog implements EditorChecker {
	private final Path sourceDir;
	private final boolean overwrite;
	private final PrimitiveStore preferences;
	private final String timeKey;

	private AbstractInputField targetField;
	private TriStateCheckBox copyTimeCheckbox;

	@Nullable private Path targetPath;
	private boolean copyFileTime;

	public CopyToDirPage(@Nullable Path sourceDir, @Nullable Path targetPath, boolean overwrite, String targetName, String caption, String title, String message, CopySource mode, PrimitiveStore preferences, ShellProvider shellProvider) {
		super(2160, "fmCopyToDir", caption, title, shellProvider);
		// Null or absolute only: checkEditor resolves relative input against sourceDir and
		// compares the result with it.
		Check.assertTrue(sourceDir ==null || sourceDir.isAbsolute());
		Check.assertTrue(targetPath ==null || targetPath.isAbsolute());

		this.sourceDir = sourceDir;
		this.targetPath = targetPath;
		this.overwrite = overwrite;
		this.preferences = preferences;

		// Each supported source kind gets its own preference key, and a null key marks the time
		// option as fixed and never saved. Any other kind throws.
		String timeKey;
		if (mode instanceof AbstractArchive) {
			if (mode instanceof SevenZipArchive) {
				// Always copy the file time; the option is not editable
				timeKey=null;
				copyFileTime=true;
			}
			else {
				timeKey="copyFileTimeFromArchive";
				copyFileTime=preferences.getBoolean(timeKey, true);
			}
		}
		else if (mode instanceof PathFileSystem) {
			timeKey="copyFileTime";
			copyFileTime=preferences.getBoolean(timeKey, true);
		}
		else if (mode instanceof SftpFileSystem) {
			timeKey="copyFileTimeFromSftp";
			copyFileTime=preferences.getBoolean(timeKey, true);
		}
		else
			throw new BugException();
		this.timeKey=timeKey;

		setTitle(targetName);
		getAffirmativeAction().setText(message);
	}

	@Override @NotNull protected Control createContent(@NotNull Composite parent) {
		Composite result;
		TextInput field;
		{
			result = WidgetFactory.createInheritingComposite(parent);

			// Target field
			{
				PathCompleter completer=EditorFactory2.createEditor();
				if (sourceDir !=null && sourceDir.isAbsolute())
					completer.setWorkingDir(sourceDir);

				field=TextInput.createSingleLine("Target Dir", result);
				field.setMinimumLines(30);
				if (targetPath !=null)
					field.setText(targetPath.toString());

				completer.attachTo(field.requireTextWidget());

				targetField =field;
			}

			// Copy time checkbox
			{
				copyTimeCheckbox=new TriStateCheckBox("Copy file time", result);
				copyTimeCheckbox.setSelected(copyFileTime);

				// Without a key the option is fixed, so the checkbox only shows the forced value.
				if (timeKey==null)
					copyTimeCheckbox.setEnabled(false);
			}

			field.setEditable(true);
			copyTimeCheckbox.setSelected(copyFileTime);
			// Edit fields

			createEditorRegistrar().registerCheckingEditor(field, this);
		}

		ControlBinder binder=ControlBinder.create(result);
		binder.add(field);
		binder.addGap();

		binder.add(null, copyTimeCheckbox);

		return result;
	}

	@Override public void checkEditor(@NotNull EditorBase editor) throws VetoException {
		if (editor== targetField) {
			String text= targetField.getText2();
			if (text==null)
				throw new VetoException();

			// Parse path
			try {
				// Paths.get throws InvalidPathException for text the file system cannot parse,
				// which becomes a veto.
				targetPath =Paths.get(text);
			}
			catch (InvalidPathException e) {
				throw new VetoException("No valid path.");
			}

			// Convert to absolute path
			if (!targetPath.isAbsolute()) {
				if (sourceDir ==null)
					throw new VetoException("No absolute path.");
				targetPath =sourceDir.resolve(targetPath);
			}

			// Normalize
			targetPath =targetPath.normalize();

			// Verify that source and target differ
			if (overwrite && targetPath.equals(sourceDir))
				throw new VetoException("Can't overwrite same path.");
		}
	}

	@Override protected void onAffirmative() {
		// Runs before the null check, so the preference is stored even when no target was
		// accepted.
		copyFileTime=copyTimeCheckbox.isSelected();
		if (timeKey!=null)
			preferences.setBoolean(timeKey, copyFileTime);

		// Without a validated target the dialog does not pass on to the superclass action.
		if (targetPath ==null)
			return;
		super.onAffirmative();
	}

	@NotNull public Path getTargetPath() {
		Path result= targetPath;
		return result;
	}

	public boolean isCopyFileTime() {
		return copyFileTime;
	}
}
