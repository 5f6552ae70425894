package nortania;

import java.nio.file.Files;
import java.nio.file.Path;

import com.miratra.io.EncodingWriters;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The "New File Compare" dialog: asks for the left and right file (preset from the running compare or the
 * history) with their encodings, and whether to open the compare in the current window.
 */
final class ComparisonJob extends SyncEditorDialog implements EditorChecker {

	private static final Logger logger = Log2.getLogger("nortania.file-compare");
	private final EncodingPanelModel leftEncodingModel = new EncodingPanelModel();
	private final EncodingPanelModel rightEncodingModel = new EncodingPanelModel();
	private final boolean showViewOption;
	private final Path initialLeftPath;
	private final Path initialRightPath;
	private final HistoryStore settings;
	private FileChooserField leftFile;
	private FileChooserField rightFile;
	private OpenInSettingsPanel viewPanel;
	private HistoryMenuBuilder history;
	private Path resolvedLeftPath;
	private Path resolvedRightPath;
	private Encoding leftEncoding;
	private Encoding rightEncoding;
	private boolean viewMode;

	public ComparisonJob(boolean showViewOption, @Nullable Path initialLeft, @Nullable Path initialRight,
			@NotNull HistoryStore settings, @NotNull ShellProvider listener) {
		super(2160, "fcNewFileCompare", NewItemLabels.getNewFileCompareText(), "Select the files to compare.", listener);
		this.showViewOption = showViewOption;
		this.initialLeftPath = initialLeft;
		this.initialRightPath = initialRight;
		this.settings = settings;
		this.setHeadline(NewItemLabels.getNewFileCompareText());
		this.getAffirmativeAction().setText("Compare");
	}

	@Override
	@NotNull
	protected Control createContent(@NotNull Composite parent) {
		Composite content = WidgetFactory.createInheritingComposite(parent);
		FileChooser chooser = FileChooser.forOpen(null, null, Messages.getOpenTitle());
		this.leftFile = this.createFilePanel("Left File", this.initialLeftPath, chooser, content);
		this.rightFile = this.createFilePanel("Right File", this.initialRightPath, chooser, content);
		this.viewPanel = this.showViewOption ? new OpenInSettingsPanel(true) : null;
		Control view = this.viewPanel != null ? this.viewPanel.createContents(content) : null;
		OptionCheckBox encodingCheck = new OptionCheckBox("Configure Encoding", content, this);
		Composite encodingPanel = this.createEncodingPanel(content);
		encodingCheck.attachControl(encodingPanel);
		this.registerEditors(this.createEditorRegistrar());
		this.leftFile.addChangeListener(this.changeListener);
		this.rightFile.addChangeListener(this.changeListener);
		if (this.viewPanel != null) {
			this.viewPanel.addChangeListener(this.changeListener);
		}
		this.leftEncodingModel.addChangeListener(this.changeListener);
		this.rightEncodingModel.addChangeListener(this.changeListener);
		encodingCheck.addChangeListener(this.changeListener);

		ControlBinder binder = ControlBinder.create(content);
		binder.add(this.leftFile);
		binder.addGap();
		binder.add(this.rightFile);
		binder.addLargeGap();
		if (view != null) {
			binder.add(view);
			binder.addLargeGap();
		}
		binder.add(encodingCheck.getControl(), GridAlign.CENTER, GridAlign.BEGIN);
		binder.addGap();
		binder.add(encodingPanel, GridAlign.BEGIN);
		return content;
	}

	@Override
	public void checkEditor(@NotNull EditorBase editor) throws VetoException {
		if (editor == this.leftFile.getHost()) {
			validateFile(this.leftFile, "left");
		} else {
			validateFile(this.rightFile, "right");
		}
	}

	@Override
	protected void validateContent() throws VetoException {
		super.validateContent();
		if (EncodingWriters.isSameFile(this.leftFile.getPath(), this.rightFile.getPath(), logger)) {
			throw new VetoException("Please select different files.");
		}
	}

	@Override
	protected void layoutShell(@NotNull Shell shell) {
		this.history = new HistoryMenuBuilder(true, false, shell) {
			@Override
			protected void addHistoryItem(String left, String right, boolean reverse, boolean soft) {
				leftFile.setPathText(left);
				rightFile.setPathText(right);
				if (soft) {
					leftFile.getHost().reveal();
				}
			}
		};
		super.layoutShell(shell);
		this.history.populateMenu(this.settings, this.initialLeftPath == null && this.initialRightPath == null);
	}

	@Override
	protected void addButtons(@NotNull ButtonBarBuilder bar) {
		bar.createComponentButton(this.history.getHistory(), ButtonType.OTHER);
		super.addButtons(bar);
	}

	@Override
	protected void onAffirmative() {
		this.resolvedLeftPath = this.leftFile.getPath();
		this.resolvedRightPath = this.rightFile.getPath();
		this.leftEncoding = this.leftEncodingModel.getEncoding();
		this.rightEncoding = this.rightEncodingModel.getEncoding();
		this.viewMode = this.viewPanel != null && !this.viewPanel.isNewWindowSelected();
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
	public Encoding getLeftEncoding() {
		return this.leftEncoding;
	}

	@NotNull
	public Encoding getRightEncoding() {
		return this.rightEncoding;
	}

	/** Whether the compare is to be opened in the window the dialog was started from. */
	public boolean isViewMode() {
		return this.viewMode;
	}

	private Composite createEncodingPanel(Composite content) {
		Composite composite = WidgetFactory.createInheritingComposite(content);
		Editor left = this.leftEncodingModel.createEditor("Left File Encoding", composite);
		Editor right = this.rightEncodingModel.createEditor("Right File Encoding", composite);
		GridCellBuilder builder = GridCellBuilder.createDefault(composite);
		builder.endRow();
		builder.addAligned(ControlBinder.create(composite)
				.add(left)
				.addGap()
				.add(right)
				.getControl(), GridAlign.BEGIN);
		return composite;
	}

	private void registerEditors(CheckingEditorRegistry registry) {
		registry.registerCheckingEditor(this.leftFile.getHost(), this);
		registry.registerCheckingEditor(this.rightFile.getHost(), this);
	}

	private FileChooserField createFilePanel(String title, Path initial, FileChooser chooser, Composite content) {
		FileChooserField field = FileChooserField.create(title, chooser, this.getShellProvider(), content);
		field.updateHost();
		field.setPath(initial);
		return field;
	}

	private static void validateFile(FileChooserField field, String label) throws VetoException {
		Path path = field.getPath();
		if (path == null) {
			throw new VetoException("Please choose the " + label + " file.");
		} else if (!Files.isRegularFile(path)) {
			throw new VetoException("Please choose an existing " + label + " file.");
		}
	}
}
