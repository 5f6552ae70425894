/*
 * Hosts a CompareSession in its own window, adding a progress toolbar, a title with change markers
 * and close checks. The static entry points first compare file contents: when both paths are
 * regular files with equal content the user is asked before the compare opens, otherwise it opens
 * directly. The view implements TaskListener and is passed to the BackgroundRunner used for the
 * session's tasks; its onStart and onEnd lock and unlock editing. controls is set in
 * configureShell and used by onStart, onEnd, fillShell and the shell callbacks, so those need
 * configureShell to have run first.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.io.EncodingWriters;
import com.miratra.io.PathAliases;
import com.miratra.nortania.UpdateController;

public final class FileCompareView extends AbstractAboutPage implements TaskListener, PreferencesListener
{
	private static final Logger log = Log2.getLogger("nortania.fileCompare");

	private final BackgroundRunner saveStateTracker;
	private final DisplayChangeListener changeListener;
	private final NotificationGroup helpTopic;
	private final ProgressPanel toolbarModel;
	private final LinkedPair locator;
	private final CompareSession session;

	/**
	 * When set, getDefaultContext ignores unsaved edits.
	 */
	boolean suppressRefresh;
	private FileCompareContext controls;

	/**
	 * Opens the file compare if the files differ (or if they cannot be determined), otherwise
	 * asks the user whether to open it anyway.
	 */
	public static void openIfDifferent(
			UpdateController controller,
			@Nullable Path leftPath,
			@NotNull Encoding leftEncoding,
			@Nullable Path rightPath,
			@NotNull Encoding rightEncoding,
			@NotNull Runnable onClose,
			@NotNull ShellProvider shellProvider,
			boolean addToHistory,
			@NotNull Runnable openDialog)
	{
		// The view is only created once the compare is to open; cancelling the identical-files
		// prompt does nothing.
		quickCompareThen(
				leftPath,
				rightPath,
				shellProvider,
				() -> {
					FileCompareView fileCompare = new FileCompareView(controller, onClose);
					fileCompare.setPathsAndRecord(leftPath, leftEncoding, rightPath, rightEncoding, addToHistory);
					openDialog.run();
				},
				NoOpRunnable.INSTANCE);
	}

	/**
	 * Without a shell provider the compare is opened in a new view, otherwise identical files are reported first.
	 */
	public static void openOrShow(
			UpdateController controller,
			@Nullable Path leftPath,
			@NotNull Encoding leftEncoding,
			@Nullable Path rightPath,
			@NotNull Encoding rightEncoding,
			@Nullable ShellProvider shell,
			@NotNull Runnable onDone)
	{
		// With a shell, the content check happens before any view exists; without one, the view is
		// built first and the check runs through openWith, closing the new view via close2 if the
		// compare does not open.
		if (shell != null)
		{
			openIfDifferent(
					controller,
					leftPath,
					leftEncoding,
					rightPath,
					rightEncoding,
					NoOpRunnable.INSTANCE,
					shell,
					true,
					onDone);
		}
		else
		{
			FileCompareView view = new FileCompareView(controller, NoOpRunnable.INSTANCE);
			view.openWith(
					leftPath,
					leftEncoding,
					rightPath,
					rightEncoding,
					onDone,
					view::close2);
		}
	}

	private FileCompareView(@NotNull UpdateController controller, @NotNull Runnable onClose)
	{
		super(controller);

		forError("fileCompare");

		helpTopic = controller.getWorkspace().findGroup("file-compare");

		toolbarModel = new ProgressPanel();

		ProgressController progressController = new ProgressController(toolbarModel);
		// The runner reports progress to the toolbar model and takes this view as its listener;
		// the session submits its load tasks to it.
		this.saveStateTracker = new BackgroundRunner(
				progressController, this, getRefresher(),
				controller.getExecutor());

		locator = ViewContext.toOptions(getSettings().getSyncModel().getDefaultTextView().getSettings());

		// Any path or change update in the session refreshes the window label and the modified
		// flag.
		this.changeListener = () -> FileCompareView.this.refreshLabel();

		this.session = new CompareSession(
				controller.getNotifier(),
				saveStateTracker,
				(ViewContext) this.locator.getSecond(),
				this.changeListener,
				onClose,
				getShellProvider());

		// Construction ends by opening the view, so callers only need to construct it.
		this.initShell();
		this.open(true);
	}

	@Override
	protected @NotNull Composite createContent(@NotNull Composite parent)
	{
		Composite panel = WidgetFactory.createInheritingComposite(parent);

		Control compareControl = this.session.createControl(panel);
		Control toolbarControl = this.toolbarModel.createControl(panel);
		// The toolbar is installed into the session's panel, which exists only after createControl
		// above.
		this.toolbarModel.installInto(this.session.getPanel());
		layoutControls(compareControl, new ControlFunction(this.helpTopic, application.getWorkspace()), toolbarControl, panel);
		return panel;
	}

	@Override
	protected Control findMaximizedChild(@NotNull Shell shell)
	{
		return this.controls.createControl(shell);
	}

	@Override
	protected void onShellReady(@NotNull Shell shell)
	{
		this.controls.openIn(shell);
	}

	@Override
	public void onStart()
	{
		SwtThreads.checkSwtThread();

		this.session.setWaitCursor(true);

		this.controls.setFiltered(true);
		this.session.setEditable(false);
	}

	@Override
	public void onEnd()
	{
		SwtThreads.checkSwtThread();

		this.session.setWaitCursor(false);

		this.controls.setFiltered(false);
		this.session.setEditable(true);
	}

	@Override
	public void preferencesChanged()
	{
		this.session.refreshPanel();
	}

	@Override
	protected void configureShell(Shell shell)
	{
		FontColorSettings settings = getSettings().getSyncModel().getGlobalTextSettings();
		this.controls = new FileCompareContext(
				this,
				this.session,
				this.application, this.locator,
				new TextEditorSettingsAdapter(settings),
				this.changeListener);

		this.refreshLabel();
	}

	@Override
	protected void onOpened()
	{
		getSettings().addListener(this);
		super.onOpened();
	}

	@Override
	protected @NotNull ExitStatus getDefaultContext()
	{
		// Unsaved edits take priority over running work unless suppressRefresh is set. For
		// example, no edits and an idle runner give OK, while no edits during a running task give
		// RUNNING_COMMAND.
		if (!this.suppressRefresh && this.session.hasAnyChanges())
		{
			return ExitStatus.UNSAVED_CHANGES;
		}
		if (this.saveStateTracker.isIdle())
		{
			return ExitStatus.OK;
		}
		return ExitStatus.RUNNING_COMMAND;
	}

	@Override
	protected void updateRegistration(boolean register)
	{
		// The inherited registration change is deferred until unsaved edits are saved or
		// discarded.
		this.session.confirmUnsaved(new ToggleReadOnlyAction(this, register));
	}

	/**
	 * Runs the inherited behavior of {@link #updateRegistration(boolean)} without asking for unsaved changes.
	 */
	void superUpdateRegistration(boolean register)
	{
		super.updateRegistration(register);
	}

	@Override
	protected void fillShell(@NotNull Shell parent)
	{
		super.fillShell(parent);
		this.controls.register();
	}

	@Override
	protected void onDisposed()
	{
		// Removes the listener added in onOpened.
		getSettings().removeListener(this);

		this.controls.unregister();
		this.helpTopic.dispose();

		super.onDisposed();
	}

	@Override
	protected void refreshLabel()
	{
		super.refreshLabel();
		// Marks the window modified while either side has unsaved edits.
		setModified(this.session.hasAnyChanges());
	}

	@Override
	protected void appendVersionInfo(StringBuilder builder)
	{
		Path leftPath = this.getLeftPath();
		Path rightPath = this.getRightPath();
		String leftRelevant = leftPath != null
				? PathAliases.mapPath(leftPath)
				: "<none>";
		String rightRelevant = rightPath != null
				? PathAliases.mapPath(rightPath)
				: "<none>";

		builder.append("[");
		if (this.session.getLeftChanges().isChanged())
		{
			builder.append('*');
		}
		builder.append(leftRelevant);
		builder.append(" - ");
		if (this.session.getRightChanges().isChanged())
		{
			builder.append('*');
		}
		builder.append(rightRelevant);
		builder.append("] - ");
		builder.append("NortaNia ");
		builder.append(BuildInfo.getInstance().getProductName());
		builder.append(" (File Compare)");

		super.appendVersionInfo(builder);
	}

	@Nullable
	public Path getLeftPath()
	{
		return this.session.getLeftPathHolder().getPath();
	}

	@Nullable
	public Path getRightPath()
	{
		return this.session.getRightPathHolder().getPath();
	}

	public void openWith(@Nullable Path leftPath, @NotNull Encoding leftEncoding, @Nullable Path rightPath, @NotNull Encoding rightEncoding, @NotNull Runnable onClose, @NotNull Runnable onFail)
	{
		quickCompareThen(
				leftPath,
				rightPath,
				this.getShellProvider(),
				() -> {
					this.setPathsAndRecord(leftPath, leftEncoding, rightPath, rightEncoding, true);
					onClose.run();
				}, onFail);
	}

	private void setPathsAndRecord(@Nullable Path leftPath, @NotNull Encoding leftEncoding, @Nullable Path rightPath, @NotNull Encoding rightEncoding, boolean addToHistory)
	{
		this.session.setPaths(
				new ProfileFile(leftPath, leftEncoding),
				new ProfileFile(rightPath, rightEncoding));

		// History only records pairs where both paths are set.
		if (addToHistory && leftPath != null && rightPath != null)
		{
			getSettings().getFileCompare().addCompare(leftPath, rightPath);
		}
	}

	private static void quickCompareThen(
			@Nullable Path leftPath,
			@Nullable Path rightPath,
			ShellProvider shell,
			Runnable onOpen,
			Runnable onCancel)
	{
		// A missing path or a path that is not a regular file skips the comparison and opens
		// directly.
		if (leftPath == null || !Files.isRegularFile(leftPath) || rightPath == null || !Files.isRegularFile(rightPath))
		{
			onOpen.run();
			return;
		}
		try
		{
			boolean identical = EncodingWriters.contentEquals(leftPath, rightPath);
			if (!identical)
			{
				onOpen.run();
			}
			else
			{
				// Identical contents lead to a confirmation whose task pairs onOpen with onCancel.
				new ConfirmationDialog(null,
						CompareMessages.dialogTitle(),
						CompareMessages.identicalContentsPrompt(),
						CompareMessages.identicalFilesMessage(leftPath, rightPath),
						CompareMessages.openAnywayLabel(),
						false,
						shell)
						.open(new RunnablePairTask(onOpen, onCancel));
			}
		} catch (IOException e)
		{
			// A read failure is logged and the compare still opens.
			log.error("quick-compare failed", e);
			onOpen.run();
		}
	}
}
