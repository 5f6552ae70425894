package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.miratra.io.PathAliases;
import com.miratra.nortania.UpdateController;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Three-way file merge window: shows the left, the base/merged and the right file side by side and marks the
 * changes of both sides against the base and their conflicts, computed by a {@link MergeSession}. Take Left/Right
 * copy the change at the caret of that side into the merged file, Save writes it.
 */
public final class FileMergePanel extends AbstractAboutPage implements ContextSource {
	private static final Logger log = Log2.getLogger("nortania.three-way-merge");

	private final SyncContext threads;
	private final Environment2 compareOptions;
	private ReadOnlyTextField leftField;
	private ReadOnlyTextField baseField;
	private ReadOnlyTextField rightField;
	private MergeSession session;
	private MergeSession2 model;
	private AbstractMergePanel baseView;
	private EditorContext actions;
	private ProfileFile mergeFile = new ProfileFile();
	@Nullable private List leftLines;
	@Nullable private List rightLines;
	@Nullable private Path leftPath;
	@Nullable private Path rightPath;
	@Nullable private Path basePath;
	private int loading;

	@NotNull
	public static FileMergePanel create(@NotNull UpdateController controller) {
		return new FileMergePanel(controller);
	}

	private FileMergePanel(@NotNull UpdateController controller) {
		super(controller);
		forError("fileMerge");
		this.threads = controller.getNotifier();
		this.compareOptions = ((ViewContext) ViewContext.toOptions(getSettings().getSyncModel().getDefaultTextView().getSettings())
				.getSecond()).toCompareOptions();
		this.initShell();
		this.open(true);
	}

	@Override
	protected @NotNull Composite createContent(@NotNull Composite parent) {
		Composite panel = WidgetFactory.createInheritingComposite(parent);
		GridLayout layout = new GridLayout(3, true);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		panel.setLayout(layout);
		ColorScheme3 colorScheme = threads.createView(parent.getDisplay());
		leftField = createField("Left File", panel);
		baseField = createField("Base/Merged File", panel);
		rightField = createField("Right File", panel);
		AbstractMergePanel left = createSide("left", panel, colorScheme, false);
		baseView = createSide("base", panel, colorScheme, true);
		AbstractMergePanel right = createSide("right", panel, colorScheme, false);
		model = new MergeSession2(left, right, baseView);
		session = new MergeSession(model, new NoOpListener(), this::refreshLabel, application.getExecutor(), this);

		actions = new EditorContext(application.getSettingsStore().getFileMergeService().getMenu(), application.getSettingsProvider());
		ActionBinder.populateRegistry(this, actions, this, application, getShellProvider());
		actions.bind(ActionIds.SAVE_FILE, Action.create("Save", this::save));
		new AsyncRunnableTask(TextCompareActions.TAKE_LEFT, left, actions) {
			@Override
			protected @Nullable Runnable createRunnable(int line, int offsetInLine) {
				return takeChange(left, line);
			}
		};
		new AsyncRunnableTask(TextCompareActions.TAKE_RIGHT, right, actions) {
			@Override
			protected @Nullable Runnable createRunnable(int line, int offsetInLine) {
				return takeChange(right, line);
			}
		};
		actions.refreshActions();
		return panel;
	}

	@Override
	protected @Nullable Control findMaximizedChild(@NotNull Shell shell) {
		EntryList entries = new EntryList();
		entries.appendAction(ActionIds.SAVE_FILE);
		entries.appendAction(TextCompareActions.TAKE_LEFT);
		entries.appendAction(TextCompareActions.TAKE_RIGHT);
		return ContentHost.buildInShell(entries, actions.getBindings(), shell);
	}

	@Override
	protected void onShellReady(@NotNull Shell shell) {
		application.getSettingsStore().getFileMergeService().show(actions.getBindings(), this, shell);
	}

	@Override
	protected void fillShell(@NotNull Shell parent) {
		super.fillShell(parent);
		actions.register();
	}

	@NotNull
	private static ReadOnlyTextField createField(@NotNull String label, @NotNull Composite parent) {
		Composite header = WidgetFactory.createInheritingComposite(parent);
		header.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		header.setLayout(layout);
		ReadOnlyTextField field = ReadOnlyTextField.create(label, header);
		field.getMainControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return field;
	}

	/** A text pane whose lines have the colour of the change they belong to. */
	@NotNull
	private AbstractMergePanel createSide(@NotNull String id, @NotNull Composite parent, @NotNull ColorScheme3 colorScheme,
			boolean reversed) {
		SyntaxColorProvider changes = new SyntaxColorProvider(reversed, new DefaultSyntaxColors(), colorScheme);
		HighlightStyler styler = new HighlightStyler(colorScheme) {
			@Override
			public @Nullable Color getHighlightColor(int index, IndexedSequence lines, boolean enabled, boolean focused,
					boolean caretLine) {
				Object block = lines.getItem(index);
				Color change = block instanceof MergeBlock ? changes.getForeground(((MergeBlock) block).getPane()) : null;
				return change != null ? change : super.getHighlightColor(index, lines, enabled, focused, caretLine);
			}
		};
		AbstractMergePanel side = new AbstractMergePanel(id, parent, styler, threads.getToolbar(), new DiffDefaults(), colorScheme) {
		};
		side.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		return side;
	}

	/**
	 * Copies the lines of the side's change at the line over the base lines of that change (or, where the base has
	 * none, after the base lines of the side's line before), then marks the changes anew.
	 */
	@Nullable
	private Runnable takeChange(@NotNull AbstractMergePanel side, int line) {
		MergePane change = (MergePane) ((MergeBlock) side.getItem(line)).getPane();
		if (((DiffStatus) change.getKind()).isEqual()) {
			return null;
		}
		int[] source = linesOf(side, change);
		int[] target = linesOf(baseView, change.getAncestorPane());
		if (target == null) {
			int[] before = source[0] > 0
					? linesOf(baseView, ((MergePane) ((MergeBlock) side.getItem(source[0] - 1)).getPane()).getAncestorPane()) : null;
			int at = before != null ? before[1] : 0;
			target = new int[] {at, at};
		}
		int[] into = target;
		return () -> {
			List merged = new ArrayList(Arrays.asList(baseView.getLines(0, baseView.getSize())));
			merged.subList(into[0], into[1]).clear();
			merged.addAll(into[0], Arrays.asList(side.getLines(source[0], source[1])));
			showMerge(merged);
		};
	}

	/** Lines [start, end) of the view that belong to the change, or null. */
	@Nullable
	private static int[] linesOf(@NotNull AbstractMergePanel view, @NotNull Object change) {
		int start = -1;
		int end = -1;
		for (int line = 0; line < view.getSize(); line++) {
			if (((MergeBlock) view.getItem(line)).getValue() == change) {
				start = start < 0 ? line : start;
				end = line + 1;
			}
		}
		return start < 0 ? null : new int[] {start, end};
	}

	private void showMerge(@Nullable List baseLines) {
		model.update(leftLines, rightLines, baseLines, null, null, null);
		session.start(compareOptions);
		refreshLabel();
	}

	/** Writes the merged lines to the merge file. */
	private void save() {
		mergeFile.save(new TextLinesAdapter(baseView).getLines(), getShellProvider(), Listener2.INSTANCE);
	}

	/** Loads the three files in the background and shows their merge. */
	public void setFiles(@Nullable Path leftPath, @NotNull Encoding leftEncoding, @Nullable Path rightPath,
			@NotNull Encoding rightEncoding, @Nullable Path mergePath, @NotNull Encoding mergeEncoding) {
		SwtThreads.checkSwtThread();
		this.leftPath = leftPath;
		this.rightPath = rightPath;
		this.basePath = mergePath;
		leftField.setText(leftPath != null ? PathAliases.mapPath(leftPath) : null);
		rightField.setText(rightPath != null ? PathAliases.mapPath(rightPath) : null);
		baseField.setText(mergePath != null ? PathAliases.mapPath(mergePath) : null);
		mergeFile = new ProfileFile(mergePath, mergeEncoding);
		actions.getBindings().requireAction(ActionIds.SAVE_FILE).setEnabled(mergePath != null);
		if (leftPath != null && rightPath != null && mergePath != null) {
			getSettings().getFileCompare().addMerge(leftPath, rightPath, mergePath);
		}
		session.cancel();
		loading++;
		refreshLabel();
		ProfileFile merge = mergeFile;
		application.getExecutor().execute(() -> {
			List left = readLines(new ProfileFile(leftPath, leftEncoding));
			List right = readLines(new ProfileFile(rightPath, rightEncoding));
			List base = readLines(merge);
			SwtThreads.asyncExecWhile(() -> {
				loading--;
				if (leftPath != this.leftPath || rightPath != this.rightPath || mergePath != this.basePath) {
					return;
				}
				leftLines = left;
				rightLines = right;
				showMerge(base);
			}, this);
		});
	}

	/** The file's lines (null if it cannot be read); loading the merge file keeps its line separator for saving. */
	@Nullable
	private static List readLines(@NotNull ProfileFile file) {
		try {
			return file.load(ProgressReporter.NONE2);
		}
		catch (IOException e) {
			log.error("Failed to read " + file.getPath(), e);
			return null;
		}
	}

	@Override
	protected @NotNull ExitStatus getDefaultContext() {
		return loading > 0 ? ExitStatus.RUNNING_COMMAND : ExitStatus.OK;
	}

	@Override
	protected void onDisposed() {
		session.cancel();
		actions.unregister();
		super.onDisposed();
	}

	@Override
	protected void appendVersionInfo(StringBuilder builder) {
		builder.append("[");
		builder.append(leftPath != null ? PathAliases.mapPath(leftPath) : "<none>");
		builder.append(" - ");
		builder.append(basePath != null ? PathAliases.mapPath(basePath) : "<none>");
		builder.append(" - ");
		builder.append(rightPath != null ? PathAliases.mapPath(rightPath) : "<none>");
		builder.append("] - ");
		builder.append("NortaNia ");
		builder.append(BuildInfo.getInstance().getProductName());
		builder.append(" (3-Way Merge)");
		super.appendVersionInfo(builder);
	}

	@Nullable
	public Path getLeftPath() {
		return leftPath;
	}

	@Nullable
	public Path getRightPath() {
		return rightPath;
	}

	@Nullable
	public Path getBasePath() {
		return basePath;
	}

	@Override
	public @Nullable FileMergePanel getSessionContext() {
		return this;
	}

	@Override
	public @Nullable ProfileSelectionView getFolderContext() {
		return null;
	}

	@Override
	public @Nullable FileCompareView getFileContext() {
		return null;
	}
}
