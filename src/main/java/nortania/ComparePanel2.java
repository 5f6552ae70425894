/*
 * Builds and drives the two-path compare panel: a mode radio button, a Files/Directories choice,
 * left and right path fields and a history button. Editing a path field reaches editorChanged,
 * which switches the Files/Directories choice to match what exists on disk. That choice in turn
 * switches each path field's browse dialog between files and directories. compare validates the
 * paths for the current choice and hands them to the UpdateController, either as a file update
 * with the default encoding or as a folder sync. createControl creates every widget that the other
 * methods use, so it has to run before any of them.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.Path;

import com.miratra.io.EncodingWriters;
import com.miratra.io.PathUtils;
import com.miratra.nortania.UpdateController;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ComparePanel2 implements EditorListener {
	private static final Logger log = Log2.getLogger("nortania.ui");

	private final ShellProvider context;
	private RadioOption2 modeSelector;
	/**
	 * Package-visible fields are also read by PathFieldsBinding, which sets them from a history
	 * entry.
	 */
	RadioOption2 filesSelector;
	RadioOption2 directoriesSelector;
	PathChooser leftPath;
	PathChooser rightPath;
	/**
	 * Created in createControl as a PathFieldsBinding bound to this panel.
	 */
	private HistoryMenuBuilder optionsPanel;

	public ComparePanel2(@NotNull ShellProvider context) {
		this.context = context;
	}

	@Override
	public void editorChanged(@NotNull EditorBase editor) {
		refreshFromPaths();
	}

	public boolean isSelected() {
		return modeSelector.isSelected();
	}

	/**
	 * Sets the left path and, when the clipboard holds a usable path, fills the right side with
	 * it. It then selects this panel's mode and returns the right field's control to the caller.
	 */
	public Control setLeftPath(Path path, Display display) {
		leftPath.setPath(path);
		final Path clipboardPath = readPathFromClipboard(display);
		// A relative or non-existent clipboard path is ignored, and the right field keeps its
		// value.
		if (clipboardPath != null && clipboardPath.isAbsolute() && Files.exists(clipboardPath)) {
			rightPath.setPath(clipboardPath);
		}
		modeSelector.select();
		return rightPath.getHostControl();
	}

	public void addModeListener(@NotNull EditorListener listener) {
		modeSelector.addListener(listener);
	}

	public void setOptions(@NotNull HistoryStore options) {
		optionsPanel.populateMenu(options, false);
	}

	/**
	 * The Files/Directories buttons, both path fields and the history button all follow whether
	 * this panel's mode button is selected.
	 */
	public void refreshEnabledState() {
		final boolean enabled = modeSelector.isSelected();
		RadioOption2.selectOnly(enabled, this.filesSelector, this.directoriesSelector);
		leftPath.setEnabled(enabled);
		rightPath.setEnabled(enabled);
		optionsPanel.setHistoryEnabled(enabled);
	}

	public void compare(@NotNull MainWindow w, @NotNull UpdateController controller) throws OperationException {
		// The mode is read from the Directories radio button, not from the paths themselves.
		if (this.isDirectoryMode()) {
			compareDirectories(w, controller);
		} else {
			compareFiles(w, controller);
		}
	}

	public Control getPanelControl() {
		modeSelector.select();
		return leftPath.getHostControl();
	}

	public void clear() {
		leftPath.getHost().reveal();
	}

	private Control createModeSelectors(Composite parent) {
		final Composite result = WidgetFactory.createInheritingComposite(parent);

		final ButtonGroup modeSelectors = new ButtonGroup();
		filesSelector = new RadioOption2("Files", modeSelectors, result);
		directoriesSelector = new RadioOption2("Directories", modeSelectors, result);

		final GridCellBuilder layout = GridCellBuilder.createCentered(result);
		layout.add(this.filesSelector.getMainControl());
		layout.nextColumn();
		layout.add(this.directoriesSelector.getMainControl());
		return result;
	}

	private boolean isDirectoryMode() {
		return directoriesSelector.isSelected();
	}

	/**
	 * The left path wins, and the right path is consulted only when the left field holds no path.
	 */
	private void refreshFromPaths() {
		final Path leftValue = leftPath.getPath();
		if (leftValue != null) {
			this.selectModeFor(leftValue);
		} else {
			final Path rightValue = rightPath.getPath();
			if (rightValue != null) {
				this.selectModeFor(rightValue);
			}
		}
	}

	private void selectModeFor(Path leftValue) {
		if (leftValue != null) {
			// A path that is neither a regular file nor a directory, such as one that does not
			// exist, leaves the current choice unchanged.
			if (Files.isRegularFile(leftValue)) {
				filesSelector.select();
			} else if (Files.isDirectory(leftValue)) {
				directoriesSelector.select();
			}
		}
	}

	// Accepts either a text path or exactly one copied file.
	@Nullable
	private Path readPathFromClipboard(Display display) {
		// The SWT clipboard holds native resources, so it is disposed in finally even when a
		// branch returns early.
		final Clipboard clipboard = new Clipboard(display);
		try {
			final Object text = clipboard.getContents(TextTransfer
				.getInstance());
			// When text is present, its conversion is returned even if that gives null, and any
			// copied file list is not consulted.
			if (text instanceof String) {
				return PathUtils.toPathOrNull((String)text);
			}
			final Object fileNames = clipboard.getContents(FileTransfer
				.getInstance());
			// Copying two or more files yields null rather than picking one of them.
			if (fileNames instanceof String[] && ((String[])fileNames).length == 1) {
				return PathUtils.toPathOrNull(((String[])fileNames)[0]);
			}
			return null;
		} finally {
			clipboard.dispose();
		}
	}

	private void compareFiles(MainWindow w, UpdateController controller) throws OperationException {
		final Path left = leftPath.getPath();
		final Path right = rightPath.getPath();

		// Either side may be empty here; only a path that is set but is not a regular file is
		// rejected.
		if (left != null && !Files.isRegularFile(left)) {
			throw new OperationException(leftPath.getHost(), null, "Please select an existing left file.");
		}
		if (right != null && !Files.isRegularFile(right)) {
			throw new OperationException(rightPath.getHost(), null, "Please select an existing right file.");
		}
		// Sameness is tested only when both sides are set.
		if (left != null && right != null && EncodingWriters.isSameFile(left, right, log)) {
			throw new OperationException(rightPath.getHost(), null, "The specified files are equal.", "Please select different files.");
		}
		final Encoding encoding = Encoding.getDefault();
		// Both sides use the default encoding, and the lambda disposes the window's native handler
		// and clears the last used folder-sync profile.
		controller.runUpdateChecked(left, encoding, right, encoding, this.context, () -> {
			w.disposeNativeHandler();
			controller.getContext().getFolderSync().setLastUsedProfile((CompareProfile) null);
		});
	}

	private void compareDirectories(MainWindow w, UpdateController controller) throws OperationException {
		final Path left = leftPath.getPath();
		// Unlike file mode, directory mode requires both paths.
		if (left == null || !Files.isDirectory(left)) {
			throw new OperationException(leftPath.getHost(), null, "Please select an existing left directory.");
		}
		final Path right = rightPath.getPath();
		if (right == null || !Files.isDirectory(right)) {
			throw new OperationException(rightPath.getHost(), null, "Please select an existing right directory.");
		}
		if (EncodingWriters.isSameFile(left, right, log)) {
			throw new OperationException(rightPath.getHost(), null, "The specified directories are equal.", "Please select different directories.");
		}
		// This runs only after every check has passed, so a rejected comparison leaves the native
		// handler in place.
		w.disposeNativeHandler();
		controller.syncPaths(left, right);
		controller.getContext().getFolderSync().setLastUsedProfile((CompareProfile) null);
	}

	@NotNull
	public Control createControl(
		@NotNull ButtonGroup group,
		@NotNull ExtraCells columnSpec,
		@NotNull MnemonicAssigner mnemonics,
		@NotNull Composite parent
	) {
		final Composite result = WidgetFactory.createInheritingComposite(parent);

		// The mode button joins the group passed in by the caller, while the Files/Directories
		// buttons share a ButtonGroup of their own made in createModeSelectors.
		modeSelector = new RadioOption2(UiText.getCompareLabel(), group, result);

		final Control modeSelectors = createModeSelectors(result);

		leftPath = PathChooser.create(UiText.getLeftLabel(), this.context, result);
		// This panel is handed to each field as an EditorListener, so edits there lead to
		// editorChanged and refreshFromPaths.
		leftPath.addHostItem(this);

		rightPath = PathChooser.create(UiText.getRightLabel(), this.context, result);
		rightPath.addHostItem(this);

		optionsPanel = new PathFieldsBinding(this, true, true, result.getShell());

		// Keeps both fields' browse action in step with the choice: PathChooser.pickPath opens a
		// directory chooser in directory mode and a file chooser otherwise.
		final EditorListener directoryModeChanged = editor -> {
			final boolean directoryMode = this.isDirectoryMode();
			this.leftPath.setDirectoryMode(directoryMode);
			this.rightPath.setDirectoryMode(directoryMode);
		};

		filesSelector.addListener(directoryModeChanged);
		directoriesSelector.addListener(directoryModeChanged);

		final Button optionsComp = (Button)optionsPanel.getHistory()
			.createComponent(result);

		modeSelector.addTo(mnemonics);

		filesSelector.addTo(mnemonics);
		directoriesSelector.addTo(mnemonics);

		mnemonics.addButton(optionsComp);

		leftPath.attachTo(mnemonics);
		rightPath.attachTo(mnemonics);

		// Six columns (gap, preferred sized by columnSpec, fill, gap, preferred, preferred) and
		// rows for the mode line, the left path and the right path, with gap rows between them.
		GridBuilder builder = GridBuilder.create(result);
		builder.addGapColumn();

		builder.addPreferredColumn(0, columnSpec);

		builder.addFillColumn();

		builder.addGapColumn();

		builder.addPreferredColumn();

		builder.addPreferredColumn();

		builder.add(modeSelector.getMainControl(), builder.addPreferredRow(), 0, 1, 3, GridAlign.CENTER, GridAlign.BEGIN);
		builder.add(modeSelectors, builder.getLastRow(), 2, 1, 3, GridAlign.CENTER, GridAlign.BEGIN);
		builder.add(optionsComp, builder.getLastRow(), 3, 1, 3, GridAlign.FILL, GridAlign.END);

		builder.addGapRow();

		builder.add(leftPath, builder.addPreferredRow(), 1, 1, 3);

		builder.addGapRow();

		builder.add(rightPath, builder.addPreferredRow(), 1, 1, 3);
		return result;
	}

}
