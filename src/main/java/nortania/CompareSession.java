/*
 * Coordinates a two-pane compare panel. It holds the left and right ProfileFile holders, builds
 * the panel and one SnapshotSource per side in createControl, and routes loads and saves through
 * tasks and dialogs. createControl must run before any method that touches panel, leftChanges or
 * rightChanges, since those fields stay null until then. Path changes go through confirmUnsaved,
 * which runs its callback at once when neither side has edits and otherwise asks Save or Discard.
 * Saving writes to the side's current path when it is a writable non-directory; otherwise it asks
 * for a file, swaps in a new holder and notifies the listeners.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.io.PathAliases;

/**
 * Controller for the two-pane file compare panel. Manages the left and right
 * pane state, file paths, change tracking and save operations.
 */
final class CompareSession implements Reloadable
{
	final SyncContext context;
	final TaskSubmitter actionHistory;
	final DisplayChangeListener changeListener;
	final Runnable onClose;

	/**
	 * Assigned in createControl and null before it.
	 */
	SyncPanel panel;

	/**
	 * Both start as holders without a path; replacePath swaps in a new holder after a save-as
	 * instead of changing the old one.
	 */
	ProfileFile leftPath = new ProfileFile();
	ProfileFile rightPath = new ProfileFile();

	final ShellProvider shell;

	private final ViewContext locator;

	/**
	 * Created in createControl over each pane's text view; isChanged on them decides whether a
	 * side has unsaved edits.
	 */
	private SnapshotSource leftChanges;
	private SnapshotSource rightChanges;

	final CompareActionContext undoState;

	/**
	 * Updated by updateFieldPath whenever a save-as replaces that side's path.
	 */
	ReadOnlyTextField leftFileField;
	ReadOnlyTextField rightFileField;

	public CompareSession(
			@NotNull SyncContext context,
			@NotNull TaskSubmitter actionHistory,
			@NotNull ViewContext locator,
			@NotNull DisplayChangeListener changeListener,
			@NotNull Runnable onClose,
			@NotNull ShellProvider shellProvider)
	{
		this.context = context;
		this.actionHistory = actionHistory;
		this.locator = locator;
		this.changeListener = changeListener;
		this.onClose = onClose;
		this.shell = shellProvider;

		undoState = new CompareActionContext();
	}

	@Override
	public boolean canReload()
	{
		// True as soon as at least one side has a path.
		return this.leftPath.getPath() != null || this.rightPath.getPath() != null;
	}

	@Override
	public void reload()
	{
		// Builds fresh holders from the current paths, passing each old holder along, and goes
		// through setPaths so unsaved edits are still offered for saving before the reload.
		this.setPaths(new ProfileFile(leftPath.getPath(), leftPath), new ProfileFile(rightPath.getPath(), rightPath));
	}

	public SnapshotSource getLeftChanges()
	{
		return leftChanges;
	}

	public SnapshotSource getRightChanges()
	{
		return rightChanges;
	}

	public void applyEdit(ChangeListener3 listener)
	{
		// Both sides get the same listener; this needs createControl to have run, since the
		// sources are created there.
		this.leftChanges.setChangeListener(listener);
		this.rightChanges.setChangeListener(listener);
	}

	public boolean hasAnyChanges()
	{
		return leftChanges.isChanged() || rightChanges.isChanged();
	}

	public SyncPanel getPanel()
	{
		return panel;
	}

	public void setEditable(boolean editable)
	{
		this.leftFileField.setEnabled(editable);
		this.rightFileField.setEnabled(editable);
		this.panel.setEditable(editable);
	}

	public @NotNull ProfileFile getLeftPathHolder()
	{
		return leftPath;
	}

	public @NotNull ProfileFile getRightPathHolder()
	{
		return rightPath;
	}

	public ShellProvider getShell()
	{
		return shell;
	}

	public CompareActionContext getUndoState()
	{
		return undoState;
	}

	private void assignPath(@NotNull Path path, boolean left)
	{
		// Only the chosen side gets a new holder built from the path and its previous holder; the
		// other side's holder is passed unchanged, and the load runs through actionHistory.
		LoadFilesTask action = left
				? new LoadFilesTask(this, new ProfileFile(path, leftPath), rightPath)
				: new LoadFilesTask(this, leftPath, new ProfileFile(path, rightPath));
		actionHistory.submit(action);
	}

	public Control createControl(Composite parent)
	{
		panel = new ComparePanel(
				this, parent,
				true, true,
				true, false,
				true, true,
				context, context.getFocusPolicy(), locator);

		// The sources wrap the panel's text views, so they can only be created after the panel.
		leftChanges = new SnapshotSource(panel.getLeftTextView());
		rightChanges = new SnapshotSource(panel.getRightTextView());

		// Attaches a PathInputHandler to each side's text control.
		updateSaveState(true);
		updateSaveState(false);
		return panel.getControl();
	}

	public void setPaths(@NotNull ProfileFile left, @NotNull ProfileFile right)
	{
		// The replace action runs only after any unsaved edits are saved or discarded.
		confirmUnsaved(new ReplacePathAction(this, left, right));
	}

	public void refreshPanel()
	{
		panel.refresh();
	}

	public void setWaitCursor(boolean enabled)
	{
		// A null cursor restores the control's default cursor.
		panel.getControl().setCursor(enabled ? SwtThreads.getSystemCursor(SWT.CURSOR_WAIT) : null);
	}

	public void saveLeftOrRight()
	{
		// Acts on whichever pane is active: with unsaved edits on that side the task asks first,
		// otherwise performAction runs at once.
		boolean left = panel.isLeftActive();
		Path path = left ? leftPath.getPath() : rightPath.getPath();
		OpenFileTask saveSide = new OpenFileTask(this, left, path);
		if (hasChangesOn(left))
		{
			saveSide.askToSave();
		}
		else
		{
			saveSide.performAction();
		}
	}

	public void copyLeftToRight()
	{
		SwtThreads.checkSwtThread();
		// Saves the active side even without edits, in place if its path is writable, otherwise
		// through the save chooser.
		saveSide(panel.isLeftActive(), false, Listener2.INSTANCE);
	}

	public void copyRightToLeft()
	{
		SwtThreads.checkSwtThread();
		boolean left = panel.isLeftActive();
		// Always opens the save chooser for the active side, even when its current path is
		// writable.
		chooseAndSave(left, left ? leftPath : rightPath, left ? panel.getLeftLinesProvider() : panel.getRightLinesProvider(), left ? leftChanges : rightChanges, Listener2.INSTANCE);
	}

	public void discardAndClose()
	{
		SwtThreads.checkSwtThread();
		// Saves the left side only if it has edits, then continues through
		// ContinueAfterSaveCallback.
		saveThen(Listener2.INSTANCE);
	}

	public void confirmUnsaved(Listener2 callback)
	{
		SwtThreads.checkSwtThread();

		// With no edits on either side there is nothing to lose, so the callback runs immediately
		// and no dialog appears.
		if (!hasAnyChanges())
		{
			callback.onStart();
			return;
		}

		TwoButtonDialog dialog = new TwoButtonDialog(
				null,
				"Save",
				"Do you want to save changes?",
				"When selecting Discard all changes will be lost.",
				"Save",
				"Discard",
				true, true,
				shell);

		// SaveOrDiscardHandler receives the user's choice together with the callback to continue
		// with.
		dialog.open(new SaveOrDiscardHandler(this, callback));
	}

	final boolean hasChangesOn(boolean left)
	{
		return left
				? leftChanges.isChanged()
				: rightChanges.isChanged();
	}

	private void updateSaveState(boolean left)
	{
		final AbstractMergePanel state = left
				? panel.getLeftMergePanel()
				: panel.getRightMergePanel();

		new PathInputHandler(this, state.getTextControl(), true, false, left);
	}

	private void saveThen(Listener2 callback)
	{
		saveSide(true, true, new ContinueAfterSaveCallback(this, callback));
	}

	final void saveSide(boolean left, boolean onlyIfChanged, Listener2 callback)
	{
		SnapshotSource changes = left ? leftChanges : rightChanges;

		// A clean side is skipped when onlyIfChanged is set, but the callback still runs so the
		// caller's chain continues.
		if (onlyIfChanged && !changes.isChanged())
		{
			callback.onStart();
			return;
		}

		 LinesProvider linesProvider = left ? panel.getLeftLinesProvider() : panel.getRightLinesProvider();

		 ProfileFile profile = left ? leftPath : rightPath;

		Path filePath = profile.getPath();
		// Writing in place needs an existing writable non-directory path; a null path or a
		// read-only file falls through to the save chooser.
		if (filePath != null && !Files.isDirectory(filePath) && filePath.toFile().canWrite())
		{
			writeFile(profile, linesProvider, changes, callback);
			return;
		}

		chooseAndSave(left, profile, linesProvider, changes, callback);
	}

	private void chooseAndSave(
			boolean left,
			 ProfileFile profile,
			 LinesProvider linesProvider,
			 SnapshotSource changes,
			Listener2 callback)
	{
		 FileChooser forSave = FileChooser.forSave(
				null,
				null,
				"Save " + (left
						? "Left"
						: "Right") + " File");
		// The consumer runs only when a file is chosen; the new holder is installed before
		// writing, so the field and listeners already show the new path.
		forSave.show(null, shell, (Consumer<Path>) file -> {
			 ProfileFile result = new ProfileFile(file, profile);
			replacePath(result, left);
			writeFile(result, linesProvider, changes, callback);
		});
	}

	private void writeFile(
			 ProfileFile profile,
			 LinesProvider linesProvider,
			 SnapshotSource changes,
			Listener2 callback)
	{
		// ApplyAndNotifyCallback is given the side's change source and the callback, to act on
		// once the save finishes.
		profile.save(linesProvider.getLines(), shell, new ApplyAndNotifyCallback(this, changes, callback));
	}

	private void replacePath(@NotNull ProfileFile result, boolean left)
	{
		if (left)
		{
			leftPath = result;
			updateFieldPath(leftFileField, result);
		}
		else
		{
			rightPath = result;
			updateFieldPath(rightFileField, result);
		}
		// Undo state and the display listener are both notified, so the window label follows the
		// new path.
		undoState.fireChanged();
		changeListener.displayChanged();
	}

	private void updateFieldPath(ReadOnlyTextField field, @NotNull ProfileFile profile)
	{
		Path path = profile.getPath();
		// A null path clears the field; any other path is shown after mapping through PathAliases.
		field.setText(path != null ? PathAliases.mapPath(path) : null);
	}
}
