/*
 * Builds and drives the three-way merge panel: a mode radio button, a history button, and three
 * file fields for the two sides and the common base. All three fields share one open-file chooser.
 * setPaths fills the fields directly, and a history entry fills them through MergeBinding. compare
 * checks that every set path is a regular file and, when all three are set, that they are pairwise
 * different. It then hands them to the UpdateController with the default encoding and clears the
 * last used profile. createControl creates every widget the other methods use, so it has to run
 * first.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.Path;

import com.miratra.io.EncodingWriters;
import com.miratra.nortania.UpdateController;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class MergePanel2 {
	private static final Logger log = Log2.getLogger("nortania.three-way-merge");

	private final ShellProvider context;
	private RadioOption2 modeSelector;
	FileChooserField leftPath;
	FileChooserField rightPath;
	FileChooserField commonPath;
	private MergeHistoryMenuBuilder optionsPanel;

	public MergePanel2(@NotNull ShellProvider context) {
		this.context = context;
	}

	public boolean isSelected() {
		return modeSelector.isSelected();
	}

	/**
	 * Fills all three sides, selects this panel's mode and returns the common field's control to
	 * the caller.
	 */
	public Control setPaths(Path leftValue, Path rightValue, Path commonValue) {
		leftPath.setPath(leftValue);
		rightPath.setPath(rightValue);
		commonPath.setPath(commonValue);
		modeSelector.select();
		return commonPath.getHostControl();
	}

	public void addListener(@NotNull EditorListener listener) {
		modeSelector.addListener(listener);
	}

	@NotNull
	public Control createControl(
		@NotNull ButtonGroup group,
		@NotNull ExtraCells columnSpec,
		@NotNull MnemonicAssigner mnemonics,
		@NotNull Composite parent
	) {
		final Composite result = WidgetFactory.createInheritingComposite(parent);

		modeSelector = new RadioOption2(UiText.getMergeLabel(), group, result);
		// A single chooser instance serves all three fields.
		final FileChooser chooser = FileChooser.forOpen(null, null, Messages.getOpenTitle());
		leftPath = FileChooserField.create(
			UiText.getFirstSideLabel(),
			chooser,
			context,
			result
		);
		rightPath = FileChooserField.create(
			UiText.getSecondSideLabel(),
			chooser,
			context,
			result
		);
		commonPath = FileChooserField.create(
			UiText.getBaseSideLabel(),
			chooser,
			context,
			result
		);

		optionsPanel = new MergeBinding(this);

		final Button optionsComp = (Button) optionsPanel
			.getHistory()
			.createComponent(result);

		modeSelector.addTo(mnemonics);

		mnemonics.addButton(optionsComp);

		leftPath.attachTo(mnemonics);
		rightPath.attachTo(mnemonics);
		commonPath.attachTo(mnemonics);

		GridBuilder builder = GridBuilder.create(result);
		builder.addGapColumn();

		builder.addPreferredColumn(0, columnSpec);

		builder.addFillColumn();

		builder.addGapColumn();

		builder.addPreferredColumn();

		builder.addPreferredColumn();

		builder.add(modeSelector, builder.addPreferredRow(), 0, 1, 4);
		builder.add(optionsComp, builder.getLastRow(), 3, 1, 3, GridAlign.FILL, GridAlign.END);

		builder.addGapRow();

		builder.add(leftPath, builder.addPreferredRow(), 1, 1, 3);

		builder.addGapRow();

		builder.add(rightPath, builder.addPreferredRow(), 1, 1, 3);

		builder.addGapRow();

		builder.add(commonPath, builder.addPreferredRow(), 1, 1, 3);
		return result;
	}

	public void setOptions(HistoryStore options) {
		optionsPanel.populateMenu(options, false);
	}

	/**
	 * All three fields and the history button follow whether this panel's mode button is selected.
	 */
	public void refreshEnabledState() {
		final boolean enabled = modeSelector.isSelected();
		leftPath.setEnabled(enabled);
		rightPath.setEnabled(enabled);
		commonPath.setEnabled(enabled);
		optionsPanel.setHistoryEnabled(enabled);
	}

	public void compare(@NotNull MainWindow w, @NotNull UpdateController controller) throws OperationException {
		final Path left = leftPath.getPath();
		final Path right = rightPath.getPath();
		final Path merged = commonPath.getPath();
		// An empty field passes these checks; only a path that is set but is not a regular file
		// stops the merge.
		if (left != null && !Files.isRegularFile(left)) {
			throw new OperationException(leftPath.getHost(), null, "Please select the left file.");
		}
		if (right != null && !Files.isRegularFile(right)) {
			throw new OperationException(rightPath.getHost(), null, "Please select the right file.");
		}
		if (merged != null && !Files.isRegularFile(merged)) {
			throw new OperationException(commonPath.getHost(), null, "Please select the common/merged file.");
		}
		// Pairs are compared only when all three paths are set, so with any field empty no pair is
		// tested.
		if (left != null && right != null && merged != null) {
			// Equal sides are reported on the right field, and a base equal to either side is
			// reported on the common field.
			if (EncodingWriters.isSameFile(left, right, log)) {
				throw new OperationException(rightPath.getHost(), null, "Please select different files.");
			}
			if (EncodingWriters.isSameFile(right, merged, log) || EncodingWriters.isSameFile(left, merged, log)) {
				throw new OperationException(commonPath.getHost(), null, "Please select different files.");
			}
		}
		// Reached only after every check has passed, so a rejected merge leaves the native handler
		// in place.
		w.disposeNativeHandler();
		final Encoding encoding = Encoding.getDefault();
		controller.runMerge(left, encoding, right, encoding, merged, encoding);
		controller.getContext().getFolderSync().setLastUsedProfile((CompareProfile) null);
	}

	public void clear() {
		leftPath.getHost().reveal();
	}

}
