/*
 * A compare path field that accepts dropped files and directories and completes typed paths. Its
 * browse action opens either a directory chooser or a file-open chooser, depending on a flag set
 * by setDirectoryMode. The flag starts false, so a new field browses for files.
 */
package nortania;

import java.nio.file.Path;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PathChooser extends PathField {
	private boolean directoryMode;

	public static PathChooser create(
			String label,
			ShellProvider context,
			@NotNull Composite parent
	) {
		final TextInput input = TextInput.createSingleLine(label, parent);
		input.setMinimumLines(30);
		Text pathControl = input.getEditText();
		FileDropSupport.attachFileAndDirectoryDrop(pathControl);

		final PathChooser result = new PathChooser(input, context, parent);
		final com.miratra.io.PathMapper converter = result.getPathConverter();
		new PathCompleter(converter, false).attachTo(pathControl);
		return result;
	}

	private PathChooser(TextInput input, ShellProvider context, @NotNull Composite parent) {
		super(
				input,
				"Open file or directory chooser.",
				context,
				false,
				parent
		);
	}

	@Override
	protected void pickPath(@Nullable Path initial, @NotNull ShellProvider context, @NotNull Consumer<Path> chosen) {
		// For example, once ComparePanel2 switches to Directories, browsing shows the "Select the
		// directory to compare." chooser; otherwise a new file-open chooser is built on each call.
		if (directoryMode) {
			DirectoryChooser.chooseDirectory(initial, "Select the directory to compare.", context, chosen);
			return;
		}
		FileChooser.forOpen(null, null, Messages.getOpenTitle())
				.show(initial, context, chosen);
	}

	public void setDirectoryMode(boolean directoryMode) {
		this.directoryMode = directoryMode;
	}

}
