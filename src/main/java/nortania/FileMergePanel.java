package nortania;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
 * copy the change at the caret of that side into the merged file, Auto-Merge every change that is no conflict, Save
 * writes it; Previous/Next Change move the caret, the layouts arrange the panes.
 */
public final class FileMergePanel extends AbstractAboutPage implements ContextSource {
	private static final Logger log = Log2.getLogger("nortania.three-way-merge");

	private final SyncContext threads;
	private final LinkedPair compareSettings;
	private Environment2 compareOptions;
	private ReadOnlyTextField leftField;
	private ReadOnlyTextField baseField;
	private ReadOnlyTextField rightField;
	private MergeSession session;
	private MergeSession2 model;
	private AbstractMergePanel baseView;
	private AbstractMergePanel[] panes;
	/** Take from the left and from the right pane into the merged one, at the indices of the sides in {@link #panes}. */
	private MergeActionHandler[] takes;
	/** The left, base and right pane, then the headers above them. */
	private Control[] cells;
	private EditorContext actions;
	private ProfileFile mergeFile = new ProfileFile();
	@Nullable private List leftLines;
	@Nullable private List rightLines;
	@Nullable private Path leftPath;
	@Nullable private Path rightPath;
	@Nullable private Path basePath;
	@Nullable private Object saved;
	/** The merged lines as the merge file was loaded, which Auto-Merge takes the sides' changes against. */
	private TextLines loaded = TextLines.fromArray(new String[0]);
	private Runnable reload = NoOpRunnable.INSTANCE;
	private int loading;

	@NotNull
	public static FileMergePanel create(@NotNull UpdateController controller) {
		return new FileMergePanel(controller);
	}

	private FileMergePanel(@NotNull UpdateController controller) {
		super(controller);
		forError("fileMerge");
		this.threads = controller.getNotifier();
		this.compareSettings = ViewContext.toOptions(getSettings().getSyncModel().getDefaultTextView().getSettings());
		this.compareOptions = ((ViewContext) compareSettings.getSecond()).toCompareOptions();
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
		panes = new AbstractMergePanel[] {left, baseView, right};
		cells = new Control[] {left.getControl(), baseView.getControl(), right.getControl(), leftField.getMainControl().getParent(),
				baseField.getMainControl().getParent(), rightField.getMainControl().getParent()};
		model = new MergeSession2(left, right, baseView);
		session = new MergeSession(model, new NoOpListener(), this::refreshLabel, application.getExecutor(), this);
		ActionTask compare = new ActionTask(panes) {
			@Override
			protected void execute() {
				session.start(compareOptions);
			}
		};
		takes = new MergeActionHandler[] {new MergeActionHandler(left, baseView, compare, threads.getFocusPolicy()), null,
				new MergeActionHandler(right, baseView, compare, threads.getFocusPolicy())};

		actions = new EditorContext(application.getSettingsStore().getFileMergeService().getMenu(), application.getSettingsProvider());
		ActionBinder.populateRegistry(this, actions, this, application, getShellProvider());
		actions.bind(ActionIds.SAVE_FILE, Action.create("Save", this::save));
		actions.bind(ActionIds.SAVE_AS, Action.create("Save As", () -> FileChooser.forSave(null, null, "Save Merged File")
				.show(basePath, getShellProvider(), file -> {
					mergeFile = new ProfileFile(file, mergeFile);
					basePath = file;
					baseField.setText(PathAliases.mapPath(file));
					refreshLabel();
					actions.getBindings().requireAction(ActionIds.SAVE_FILE).setEnabled(true);
					save();
				})));
		actions.bind(ActionIds.RELOAD_FILE, Action.create("Reload", () -> confirmUnsaved(reload)));
		actions.bind(ActionIds.FILE_AUTO_MERGE, Action.create("Auto-Merge", () -> take(autoMerged(left, right))));
		actions.bind(TextCompareActions.PREVIOUS_CHANGE, Action.create("Previous Change", () -> goToChange(false)));
		actions.bind(TextCompareActions.NEXT_CHANGE, Action.create("Next Change", () -> goToChange(true)));
		actions.bind(ActionIds.VIEW_LAYOUT_LEFT_MERGE_RIGHT, Action.create(MergeLabels.allTitle(), () -> arrange(true, true, false)));
		actions.bind(ActionIds.VIEW_LAYOUT_LEFT_MERGE, Action.create(MergeLabels.leftBaseLabel(false), () -> arrange(true, false, false)));
		actions.bind(ActionIds.VIEW_LAYOUT_MERGE_RIGHT, Action.create(MergeLabels.baseRightLabel(false), () -> arrange(false, true, false)));
		actions.bind(ActionIds.VIEW_LAYOUT_LEFT_RIGHT_MERGE, Action.create(MergeLabels.aboveBaseLabel(false), () -> arrange(true, true, true)));
		new AsyncRunnableTask(TextCompareActions.TAKE_LEFT, left, actions) {
			@Override
			protected @Nullable Runnable createRunnable(int line, int offsetInLine) {
				int[] change = changeAt(left, line);
				return change == null ? null : () -> take(Arrays.asList(change));
			}
		};
		new AsyncRunnableTask(TextCompareActions.TAKE_RIGHT, right, actions) {
			@Override
			protected @Nullable Runnable createRunnable(int line, int offsetInLine) {
				int[] change = changeAt(right, line);
				return change == null ? null : () -> take(Arrays.asList(change));
			}
		};
		PaneGroup group = new PaneGroup();
		((ViewContext) compareSettings.getSecond()).getTextSettings().writeTo(group);
		bindEditAndViewActions(group, (ViewContext) compareSettings.getSecond(), getShellProvider());
		actions.refreshActions();
		return panel;
	}

	/** Binds the edit, find, compare option, view, go to line and help actions as the file compare window does. */
	private void bindEditAndViewActions(@NotNull ComparisonGroup group, @NotNull ViewContext settings, @NotNull ShellProvider shell) {
		actions.bind(ActionIds.OPEN_FILE, new MergeDialogLauncher(this, application, shell));
		if (!Platform2.isMac()) {
			actions.bind(ActionIds.PREFERENCES, new PreferencesAction(application, shell));
		}
		actions.bind(FindAction.FIND_ACTION, new FindAction(actions.getBindingsMap(), application.getSettingsStore().getFileMergeService()
				.getModel(), application.getContext().getUiModel().getBounds(), shell));
		ActionBinder.addSessionItems(actions, application, shell);

		actions.bind(EditorShortcuts.undoAction, new PaneUndoAction(group));
		actions.bind(EditorShortcuts.redoAction, new PaneRedoAction(group));
		actions.bind(EditorShortcuts.cutAction, new PaneCutAction(group));
		actions.bind(EditorShortcuts.copyAction, new PaneCopyAction(group));
		actions.bind(EditorShortcuts.pasteAction, new PanePasteAction(group));
		actions.bind(EditorShortcuts.selectAllAction, Action.create("Select All", () -> {
			EditablePane pane = group.getEditor();
			pane.selectRange(0, pane.getCharCount());
		}));
		SearchContext searchContext = new TextEditorSettingsAdapter(getSettings().getSyncModel().getGlobalTextSettings());
		DelegatingAction find = new DelegatingAction(group, searchContext, shell);
		actions.bind(EditorShortcuts.searchFindAction, find);
		actions.bind(EditorShortcuts.searchNextAction, find.getFirstComponent());
		actions.bind(EditorShortcuts.searchPreviousAction, find.getSecondComponent());
		actions.bind(EditorShortcuts.replaceAction, new TextSyncAction(group, searchContext, shell));

		Runnable recompare = () -> session.start(compareOptions = settings.toCompareOptions());
		actions.bind(TextCompareActions.IGNORE_WHITESPACE, new ToggleActionMenuItem(settings, recompare));
		actions.bind(TextCompareActions.IGNORE_CASE, new ToggleAction(settings.getIgnoreCaseChanges(), recompare));
		actions.bind(TextCompareActions.IGNORE_LINE_SEPARATORS, new ToggleAction(settings.getIgnoreLineSeparators(), recompare));
		actions.bind(EditorShortcuts.syntaxAction, SyntaxHighlightingHolder.create(group, shell));
		EditorShortcuts.bindViewShortcuts(group, settings.getTextSettings(), true, shell,
				TabSettingsPage.createPage(group, settings.getTextSettings(), shell), actions.getBindingsMap(), actions.getOwner());
		actions.bind(EditorShortcuts.rememberAsDefaultAction, TabSettingsPage.createAction(compareSettings));
	}

	@Override
	protected @Nullable Control findMaximizedChild(@NotNull Shell shell) {
		EntryList entries = new EntryList();
		entries.appendAction(ActionIds.SAVE_FILE);
		entries.appendAction(ActionIds.RELOAD_FILE);
		entries.addStretch(false);
		entries.appendAction(TextCompareActions.TAKE_LEFT);
		entries.appendAction(TextCompareActions.TAKE_RIGHT);
		entries.addStretch(false);
		entries.appendAction(ActionIds.VIEW_LAYOUT_LEFT_MERGE_RIGHT);
		entries.appendAction(ActionIds.VIEW_LAYOUT_LEFT_MERGE);
		entries.appendAction(ActionIds.VIEW_LAYOUT_MERGE_RIGHT);
		entries.appendAction(ActionIds.VIEW_LAYOUT_LEFT_RIGHT_MERGE);
		entries.addStretch(false);
		entries.appendAction(TextCompareActions.PREVIOUS_CHANGE);
		entries.appendAction(TextCompareActions.NEXT_CHANGE);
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
		side.getTextWidget().addListener(SWT.Paint, e -> LineStyler.paintWhitespaces(e, side.getTextWidget(), side.getLeftMargin(),
				line -> side.getItem(line) instanceof MergeBlock block && !((DiffStatus) block.getPane().getKind()).isEqual(), colorScheme));
		side.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		DeferredRunner compare = new DeferredRunner(500, side);
		side.addChangeListener(event -> { // a line typed in belongs to the change of the line it was typed from
			for (int line = 1; line < side.getSize(); line++) {
				if (side.getItem(line) == null && side.getItem(line - 1) != null) {
					side.lines.set(line, new MergeBlock(((MergeBlock) side.getItem(line - 1)).getPane()));
				}
			}
			compare.schedule(() -> session.start(compareOptions)); // and the marks follow the typed text
		});
		return side;
	}

	/**
	 * The side's change at the line (see {@link #changeOf}), or where the line is unchanged, the side's deletion of base
	 * lines just before or after it; null if there is none.
	 */
	@Nullable
	private int[] changeAt(@NotNull AbstractMergePanel side, int line) {
		MergePane change = (MergePane) ((MergeBlock) side.getItem(line)).getPane();
		if (!((DiffStatus) change.getKind()).isEqual()) {
			return changeOf(side, change.getAncestorPane());
		}
		for (int base = 0; base < baseView.getSize(); base++) {
			MergeBlock block = (MergeBlock) baseView.getItem(base);
			int[] deletion = block.differsFromPrevious(baseView, base) ? changeOf(side, block.getPane()) : null;
			if (deletion != null && deletion[0] == deletion[1] && (deletion[0] == line || deletion[0] == line + 1)) {
				return deletion;
			}
		}
		return null;
	}

	/**
	 * The lines [start, end) of the side's change of the base's change (where the side deleted its base lines, the place
	 * after the side's lines of the base line before), the base lines it goes over (where the base has none, the place
	 * after the base lines of the side's line before) and the side's index in the panes; null if the side made none.
	 */
	@Nullable
	private int[] changeOf(@NotNull AbstractMergePanel side, @NotNull Object ancestor) {
		int[] source = linesOf(side, ancestor);
		int[] target = linesOf(baseView, ancestor);
		if (source == null ? target == null || ((DiffStatus) ((SyntaxItem) ancestor).getKind()).isEqual()
				: ((DiffStatus) ((MergeBlock) side.getItem(source[0])).getPane().getKind()).isEqual()) {
			return null;
		}
		if (source == null) {
			int[] before = target[0] > 0 ? linesOf(side, ((MergeBlock) baseView.getItem(target[0] - 1)).getPane()) : null;
			int at = before != null ? before[1] : 0;
			source = new int[] {at, at};
		}
		if (target == null) {
			int[] before = source[0] > 0
					? linesOf(baseView, ((MergePane) ((MergeBlock) side.getItem(source[0] - 1)).getPane()).getAncestorPane()) : null;
			int at = before != null ? before[1] : 0;
			target = new int[] {at, at};
		}
		return new int[] {source[0], source[1], target[0], target[1], Arrays.asList(panes).indexOf(side)};
	}

	/**
	 * Takes the changes of the sides (see {@link #changeAt}) over their base lines in the merged pane, through the side's
	 * MergeActionHandler, the lowest first so that the base lines of the others stay where they are; one edit to undo. A
	 * side's deletion takes a change without lines, a side's insertion goes after the merged lines before it.
	 */
	private void take(@NotNull List<int[]> changes) {
		changes.sort(Comparator.comparingInt((int[] change) -> change[2]).thenComparingInt(change -> change[3]).reversed());
		baseView.getLineAccess().setEditable(true);
		for (int[] change : changes) {
			SyntaxItem source = change[0] < change[1] ? ((MergeBlock) panes[change[4]].getItem(change[0])).getPane()
					: new MergePane(null, DiffStatus.REMOVED);
			int at = change[2] < change[3] ? change[2] : change[2] - 1;
			takes[change[4]].applyAction(source, at >= 0 ? ((MergeBlock) baseView.getItem(at)).getPane() : ((MergePane) source).getAncestorPane(),
					change[2] == change[3]);
		}
		baseView.getLineAccess().setEditable(false);
	}

	/**
	 * Every change of the sides (see {@link #changeOf}) that is no conflict, a change both sides made alike once; not where
	 * the merged lines differ from the loaded ones (a change taken or typed), whose other side is no change to take.
	 */
	@NotNull
	private List<int[]> autoMerged(@NotNull AbstractMergePanel left, @NotNull AbstractMergePanel right) {
		List<DiffRange2> edits = new SequenceDiffer(new SidePair(loaded, new TextLinesAdapter(baseView).getLines()),
				compareOptions.getDiffOptions(), CancelCheck.NONE, false).getBlocks();
		List<int[]> changes = new ArrayList<>();
		Set<Object> bases = new HashSet<>();
		for (AbstractMergePanel side : new AbstractMergePanel[] {left, right}) {
			for (AbstractMergePanel view : new AbstractMergePanel[] {side, baseView}) { // the base: the side's deletions
				for (int line = 0; line < view.getSize(); line++) {
					MergeBlock block = (MergeBlock) view.getItem(line);
					Object base = view == side ? ((MergePane) block.getPane()).getAncestorPane() : block.getPane();
					int[] change = block.differsFromPrevious(view, line) && !block.isConflict() ? changeOf(side, base) : null;
					if (change != null && edits.stream().noneMatch(edit -> edit.getRightStart() < change[3] && change[2] <= edit.getRightEnd()
							|| change[2] == change[3] && edit.getRightStart() == change[2] && edit.getRightEnd() < change[2]) && bases.add(base)) {
						changes.add(change);
					}
				}
			}
		}
		return changes;
	}

	/**
	 * Moves the caret of the pane with the focus (else of the merged one) to the next (or previous) change: a line where
	 * a change starts, or where an unchanged block follows one, the change between having no lines in this pane.
	 */
	private void goToChange(boolean next) {
		AbstractMergePanel pane = baseView;
		for (AbstractMergePanel each : panes) {
			pane = each.getTextWidget().isFocusControl() ? each : pane;
		}
		int line = pane.getCaretLine();
		while (!next && line > 0 && !((MergeBlock) pane.getItem(line)).differsFromPrevious(pane, line)) {
			line--; // the start of the change at the caret
		}
		for (line += next ? 1 : -1; line >= 0 && line < pane.getSize(); line += next ? 1 : -1) {
			MergeBlock block = (MergeBlock) pane.getItem(line);
			if (block.differsFromPrevious(pane, line) && (!((DiffStatus) block.getPane().getKind()).isEqual()
					|| line > 0 && ((DiffStatus) ((MergeBlock) pane.getItem(line - 1)).getPane().getKind()).isEqual())) {
				pane.getLineAccess().moveCaretToLine(line);
				pane.focus();
				return;
			}
		}
	}

	/** Shows the left and the right pane or not, the merged pane beside them or below them. */
	private void arrange(boolean left, boolean right, boolean below) {
		for (int i : below ? new int[] {3, 5, 0, 2, 4, 1} : new int[] {3, 4, 5, 0, 1, 2}) {
			boolean shown = i % 3 == 1 || (i % 3 == 0 ? left : right);
			cells[i].setVisible(shown);
			((GridData) cells[i].getLayoutData()).exclude = !shown;
			((GridData) cells[i].getLayoutData()).horizontalSpan = below && i % 3 == 1 ? 2 : 1;
			cells[i].moveBelow(null);
		}
		((GridLayout) cells[1].getParent().getLayout()).numColumns = below ? 2 : 1 + (left ? 1 : 0) + (right ? 1 : 0);
		cells[1].getParent().layout(true, true);
	}

	/** Lines [start, end) of the view that belong to the base's change, or null. */
	@Nullable
	private static int[] linesOf(@NotNull AbstractMergePanel view, @NotNull Object change) {
		int start = -1;
		int end = -1;
		for (int line = 0; line < view.getSize(); line++) {
			Object pane = ((MergeBlock) view.getItem(line)).getValue();
			if ((pane instanceof MergePane ? ((MergePane) pane).getAncestorPane() : pane) == change) {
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
		save(NoOpRunnable.INSTANCE);
	}

	/** Writes the merged lines to the merge file, then goes on. */
	private void save(@NotNull Runnable then) {
		mergeFile.save(new TextLinesAdapter(baseView).getLines(), getShellProvider(), new Listener2() {
			@Override
			public void onStart() {
				saved = baseView.getTextWidget().getText();
				then.run();
			}
		});
	}

	/** Goes on at once without unsaved changes, else after asking to save (and saving) or to discard them. */
	private void confirmUnsaved(@NotNull Runnable then) {
		if (getDefaultContext() != ExitStatus.UNSAVED_CHANGES) {
			then.run();
			return;
		}
		new TwoButtonDialog(null, "Save", "Do you want to save changes?", "When selecting Discard all changes will be lost.",
				"Save", "Discard", true, true, getShellProvider()).open(new DualChoiceHandler() {
			@Override
			protected void onPrimaryChoice() {
				save(then);
			}

			@Override
			protected void onSecondaryChoice() {
				saved = null;
				then.run();
			}
		});
	}

	/** Loads the three files in the background and shows their merge. */
	public void setFiles(@Nullable Path leftPath, @NotNull Encoding leftEncoding, @Nullable Path rightPath,
			@NotNull Encoding rightEncoding, @Nullable Path mergePath, @NotNull Encoding mergeEncoding) {
		SwtThreads.checkSwtThread();
		reload = () -> setFiles(leftPath, leftEncoding, rightPath, rightEncoding, basePath, mergeEncoding);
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
			List base = merge.exists() || mergePath == null ? readLines(merge) : new ArrayList(); // a merge file yet to be made
			SwtThreads.asyncExecWhile(() -> {
				loading--;
				if (leftPath != this.leftPath || rightPath != this.rightPath || mergePath != this.basePath) {
					return;
				}
				leftLines = left;
				rightLines = right;
				showMerge(base);
				loaded = new TextLinesAdapter(baseView).getLines();
				saved = mergePath != null ? baseView.getTextWidget().getText() : null;
			}, this);
		});
	}

	/**
	 * The file's lines, or null if it is missing or cannot be read, which is reported as the file compare reports it;
	 * loading the merge file keeps its line separator for saving.
	 */
	@Nullable
	private List readLines(@NotNull ProfileFile file) {
		try {
			if (file.getPath() != null && !file.exists()) {
				throw new FileNotFoundException("The file '" + PathAliases.mapPath(file.getPath()) + "' does not exist.");
			}
			return file.load(ProgressReporter.NONE2);
		}
		catch (IOException e) {
			log.error("Failed to read " + file.getPath(), e);
			SyncDialogs.runSyncWithOptions("scFileCompareLoadFailed", "Merge Files", "The files could not be read.",
					"Details: " + e.getMessage(), false, getShellProvider());
			return null;
		}
	}

	@Override
	protected @NotNull ExitStatus getDefaultContext() {
		if (saved != null && !saved.equals(baseView.getTextWidget().getText())) {
			return ExitStatus.UNSAVED_CHANGES;
		}
		return loading > 0 ? ExitStatus.RUNNING_COMMAND : ExitStatus.OK;
	}

	@Override
	protected void updateRegistration(boolean exit) {
		confirmUnsaved(() -> super.updateRegistration(exit));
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

	/** The three panes for the edit, find and view actions: they edit the pane with the focus, else the merged one. */
	private final class PaneGroup implements ComparisonGroup {
		private final List<GroupListener> listeners = new ArrayList<>();
		@Nullable private LanguageDefinition language;

		PaneGroup() {
			for (AbstractMergePanel pane : panes) {
				pane.addDecoration((line, column, offset) -> listeners.forEach(each -> each.notifyGroupChanged(this)));
				pane.getTextWidget().addListener(SWT.FocusIn, event -> listeners.forEach(each -> each.notifyGroupChanged(this)));
				pane.addChangeListener(event -> SwtThreads.asyncExecWhile(() -> listeners.forEach(each -> each.notifyGroupChanged(this)),
						FileMergePanel.this)); // once the undo history has the edit
			}
		}

		@Override
		public void setSettings(@NotNull FontProvider settings) {
			for (AbstractMergePanel pane : panes) {
				pane.setFont(settings.getFont(pane.getTextWidget().getDisplay()));
			}
		}

		@Override
		public void setActiveIndex(int index) {
			for (AbstractMergePanel pane : panes) {
				pane.setTabs(index);
			}
		}

		@Override
		public void setCurrentBlock(int block) { // the whitespace marks, which createSide paints
			for (AbstractMergePanel pane : panes) {
				pane.setLeftMargin(block);
			}
		}

		@Override
		public void setLocked(boolean locked) { // shows or hides the line numbers
			for (AbstractMergePanel pane : panes) {
				pane.getEditorWidget().setVisible(locked);
				((GridData) pane.getEditorWidget().getLayoutData()).exclude = !locked;
				pane.refreshMargin();
			}
		}

		@Override
		public void refresh() {
			for (AbstractMergePanel pane : panes) {
				pane.refreshColors();
			}
		}

		@Override
		public EditablePane getEditor() {
			AbstractMergePanel edited = baseView;
			for (AbstractMergePanel pane : panes) {
				edited = pane.getTextWidget().isFocusControl() ? pane : edited;
			}
			return edited.getLineAccess();
		}

		@Override
		public void addGroupListener(GroupListener listener) {
			listeners.add(listener);
		}

		@Override
		public @Nullable LanguageDefinition getCurrentItem() {
			return language;
		}

		@Override
		public void setCurrentItem(@Nullable LanguageDefinition itemDefinition) {
			language = itemDefinition;
			for (AbstractMergePanel pane : panes) {
				pane.setStyle(itemDefinition);
			}
		}

		@Override
		public boolean isDisposed() {
			return baseView.isDisposed();
		}
	}
}
