/*
 * A dialog that collects a left, a right and a base/merged file, plus an encoding for each, checks
 * them, and on confirmation copies the choices into fields that the getters return. createContent
 * builds the three file fields, an optional open-in panel and a checkbox that attaches the
 * encoding panel. It registers each file field's host so that checkEditor runs for it, and it
 * wires every input to the shared change listener. validateContent then rejects any two paths that
 * name the same file. onAffirmative takes the snapshot before the base confirmation runs, so every
 * getter returns null until then.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.Path;

import com.miratra.io.EncodingWriters;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ThreeWayMergeDialog extends SyncEditorDialog implements EditorChecker {

	private static final Logger logger = Log2.getLogger("nortania.three-way-merge");
	private final EncodingPanelModel leftEncodingModel = new EncodingPanelModel();
	private final EncodingPanelModel rightEncodingModel = new EncodingPanelModel();
	private final EncodingPanelModel baseEncodingModel = new EncodingPanelModel();
	/**
	 * When false, no open-in panel is built, and isEncodingEnabled can only return false.
	 */
	private final boolean showPreview;
	private final Path initialLeftPath;
	private final Path initialRightPath;
	private final Path initialBasePath;
	private final HistoryStore settings;
	/**
	 * These are assigned in createContent, so they are null before it runs; checkEditor and
	 * validateContent dereference them.
	 */
	FileChooserField leftFile;
	FileChooserField rightFile;
	FileChooserField baseFile;
	private OpenInSettingsPanel previewPanel;
	private MergeHistoryMenuBuilder dialogListener;
	/**
	 * The resolved paths, snapshots and encodingEnabled are written only in onAffirmative.
	 */
	private Path resolvedLeftPath;
	private Path resolvedRightPath;
	private Path resolvedBasePath;
	private boolean encodingEnabled;
	private Encoding leftSnapshot;
	private Encoding rightSnapshot;
	private Encoding baseSnapshot;

	public ThreeWayMergeDialog(HistoryStore settings, ShellProvider listener) {
		// Passes no preview and no initial paths, so layoutShell hands populateMenu a flag of
		// true.
		this(false, null, null, null, settings, listener);
	}

	public ThreeWayMergeDialog(boolean showPreview, @Nullable Path initialLeft, @Nullable Path initialRight,
			@Nullable Path initialBase, HistoryStore settings, ShellProvider listener) {
		super(2160, "fcNewFileMerge", "New 3-Way Merge", "Select the files to merge.", listener);
		this.showPreview = showPreview;
		this.initialLeftPath = initialLeft;
		this.initialRightPath = initialRight;
		this.initialBasePath = initialBase;
		this.settings = settings;
		this.setHeadline(NewItemLabels.getNewMergeText());
		this.getAffirmativeAction().setText("Merge");
	}

	@Override
	@NotNull
	protected Control createContent(@NotNull Composite parent) {
		Composite content = WidgetFactory.createInheritingComposite(parent);
		FileChooser chooser = FileChooser.forOpen(null, null, Messages.getOpenTitle());
		this.leftFile = this.createFilePanel("Left File", this.initialLeftPath, chooser, content);
		this.rightFile = this.createFilePanel("Right File", this.initialRightPath, chooser, content);
		this.baseFile = this.createFilePanel("Base/Merged File", this.initialBasePath, chooser, content);
		// The preview control stays null without the panel, and that choice picks the layout
		// branch below.
		this.previewPanel = this.showPreview ? new OpenInSettingsPanel(true) : null;
		Control preview = this.previewPanel != null ? this.previewPanel.createContents(content) : null;
		OptionCheckBox previewCheck = new OptionCheckBox("Configure Encoding", content, this);
		Composite encodingPanel = this.createEncodingPanel(content);
		previewCheck.attachControl(encodingPanel);
		// Registers the three file hosts with this object as checker, so a change to any of them
		// is routed to checkEditor.
		this.registerEditors(this.createEditorRegistrar());
		this.leftFile.addChangeListener(this.changeListener);
		this.rightFile.addChangeListener(this.changeListener);
		this.baseFile.addChangeListener(this.changeListener);
		if (this.previewPanel != null) {
			this.previewPanel.addChangeListener(this.changeListener);
		}

		this.leftEncodingModel.addChangeListener(this.changeListener);
		this.rightEncodingModel.addChangeListener(this.changeListener);
		this.baseEncodingModel.addChangeListener(this.changeListener);
		previewCheck.addChangeListener(this.changeListener);
		// The two layouts differ only in how the checkbox is aligned and in the preview inserted
		// between large gaps.
		if (preview == null) {
			ControlBinder binder = ControlBinder.create(content);
			binder.add(this.leftFile);
			binder.addGap();
			binder.add(this.rightFile);
			binder.addGap();
			binder.add(this.baseFile);
			binder.addLargeGap();
			binder.add(previewCheck.getControl(), GridAlign.CENTER, GridAlign.BEGIN);
			binder.addGap();
			binder.add(encodingPanel, GridAlign.BEGIN);
			return content;
		} else {
			ControlBinder binder = ControlBinder.create(content);
			binder.add(this.leftFile);
			binder.addGap();
			binder.add(this.rightFile);
			binder.addGap();
			binder.add(this.baseFile);
			binder.addLargeGap();
			binder.add(preview);
			binder.addLargeGap();
			binder.add(previewCheck.getControl());
			binder.addGap();
			binder.add(encodingPanel, GridAlign.BEGIN);
			return content;
		}
	}

	@Override
	public void checkEditor(@NotNull EditorBase editor) throws VetoException {
		// Matches by identity on the field's host. Any editor that is neither the left nor the
		// right host is checked as the base field; registerEditors registers only these three.
		if (editor == this.leftFile.getHost()) {
			validateFile(this.leftFile, "left");
		} else if (editor == this.rightFile.getHost()) {
			validateFile(this.rightFile, "right");
		} else {
			validateFile(this.baseFile, "base/merged");
		}

	}

	@Override
	protected void validateContent() throws VetoException {
		// The base checks run first. Then each pair is compared: for example, left equal to base
		// but different from right fails the second test with the same message as a left/right
		// clash.
		super.validateContent();
		Path left = this.leftFile.getPath();
		Path right = this.rightFile.getPath();
		Path base = this.baseFile.getPath();
		if (EncodingWriters.isSameFile(left, right, logger)) {
			throw new VetoException("Please select different files.");
		} else if (EncodingWriters.isSameFile(right, base, logger) || EncodingWriters.isSameFile(left, base, logger)) {
			throw new VetoException("Please select different files.");
		}
	}

	@Override
	protected void layoutShell(@NotNull Shell shell) {
		// The bridge is assigned before super.layoutShell runs, because addButtons dereferences
		// it.
		this.dialogListener = new MergeDialogBridge(this);
		super.layoutShell(shell);
		// The flag is true only when all three initial paths are null.
		this.dialogListener.populateMenu(this.settings,
				this.initialLeftPath == null
						&& this.initialRightPath == null
						&& this.initialBasePath == null);
	}

	@Override
	protected void addButtons(@NotNull ButtonBarBuilder bar) {
		// The history component goes into the bar ahead of the base class's buttons.
		bar.createComponentButton(this.dialogListener.getHistory(), ButtonType.OTHER);
		super.addButtons(bar);
	}

	@Override
	protected void onAffirmative() {
		// Reads the widgets before super.onAffirmative, so the getters hold the values the user
		// confirmed.
		this.resolvedLeftPath = this.leftFile.getPath();
		this.resolvedRightPath = this.rightFile.getPath();
		this.resolvedBasePath = this.baseFile.getPath();
		this.leftSnapshot = this.leftEncodingModel.getEncoding();
		this.rightSnapshot = this.rightEncodingModel.getEncoding();
		this.baseSnapshot = this.baseEncodingModel.getEncoding();
		// With showPreview false this is false whatever else is chosen. With the panel, it is true
		// only when the new-window option is off.
		this.encodingEnabled = this.previewPanel != null && !this.previewPanel.isNewWindowSelected();
		super.onAffirmative();
	}

	@NotNull
	public Path getLeftPath() {
		return this.resolvedLeftPath;
	}

	@NotNull
	public Path getRightPath() {
		return this.resolvedRightPath;
	}

	@NotNull
	public Path getBasePath() {
		return this.resolvedBasePath;
	}

	@NotNull
	public Encoding getLeftSnapshot() {
		return this.leftSnapshot;
	}

	@NotNull
	public Encoding getRightSnapshot() {
		return this.rightSnapshot;
	}

	@NotNull
	public Encoding getBaseSnapshot() {
		return this.baseSnapshot;
	}

	public boolean isEncodingEnabled() {
		return this.encodingEnabled;
	}

	private Composite createEncodingPanel(Composite content) {
		Composite composite = WidgetFactory.createInheritingComposite(content);
		// Each model builds its own editor inside the shared composite; its change listener was
		// attached in createContent.
		Editor left = this.leftEncodingModel.createEditor("Left File Encoding", composite);
		Editor right = this.rightEncodingModel.createEditor("Right File Encoding", composite);
		Editor base = this.baseEncodingModel.createEditor("Base/Merged File Encoding", composite);
		GridCellBuilder builder = GridCellBuilder.createDefault(composite);
		builder.endRow();
		// Stacks the three encoding editors into one column with gaps and aligns it at the start
		// of the row.
		builder.addAligned(ControlBinder.create(composite)
				.add(left)
				.addGap()
				.add(right)
				.addGap()
				.add(base)
				.getControl(), GridAlign.BEGIN);
		return composite;
	}

	private void registerEditors(CheckingEditorRegistry registry) {
		registry.registerCheckingEditor(this.leftFile.getHost(), this);
		registry.registerCheckingEditor(this.rightFile.getHost(), this);
		registry.registerCheckingEditor(this.baseFile.getHost(), this);
	}

	private FileChooserField createFilePanel(String title, Path initial, FileChooser chooser, Composite content) {
		// All three fields share the one open chooser created in createContent.
		FileChooserField field = FileChooserField.create(title, chooser, this.getShellProvider(), content);
		field.updateHost();
		// The initial path is null when the short constructor was used.
		field.setPath(initial);
		return field;
	}

	private void validateFile(FileChooserField field, String label) throws VetoException {
		Path path = field.getPath();
		// A missing path gives the "choose" message. Files.isRegularFile is false for a directory
		// or a path that does not exist, which gives the "existing" message; for example, label
		// "left" with no path yields "Please choose the left file."
		if (path == null) {
			throw new VetoException("Please choose the " + label + " file.");
		} else if (!Files.isRegularFile(path)) {
			throw new VetoException("Please choose an existing " + label + " file.");
		}
	}
}
