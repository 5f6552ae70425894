/*
 * Pastes from the system clipboard into the panel's current directory. Clipboard text is read as a
 * path and only selected, walking up to the nearest existing ancestor, while a file list is copied
 * or moved into the target. Before the transfer, directories that would land inside themselves are
 * dropped. The user is then asked copy-or-move when the list does not match the recorded clipboard
 * state, or else asked to confirm unless that prompt was turned off. performPaste runs the
 * transfer in a progress panel and then reloads the target with a single pasted item preselected.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.miratra.io.EncodingWriters;
import com.miratra.io.MarkupParser;
import com.miratra.io.PathAliases;
import com.miratra.io.PathUtils;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PasteOperation extends FilteredTaskBase {

    private final ActionContext selection;
    private final FileClipboard clipboardState;
    private final DualPanelView actions;
    private final FileSink taskRunner;
    /**
     * Per-key ask-again choices, also written by PasteConfirmation.
     */
    final DontAskAgainStore preferences;

    public PasteOperation(ActionContext selection, DualPanelView actions, ApplicationContext context) {
        super(selection);

        this.selection = selection;
        this.actions = actions;
        this.clipboardState = context.getRefreshScheduler();
        this.taskRunner = context.getFileCache();

        AppContext2 settings = context.getWorkspace();
        this.preferences = settings.getFileSystem();

        init();
    }

    @Override
    protected boolean acceptsEntry(@NotNull ActionContext context) {
        return true;
    }

    @Override
    protected void execute(@NotNull Object item) {
        ActionContext context = (ActionContext) item;
        // With the root or parent entry selected there is no target, so only a text path can be
        // pasted.
        boolean isRoot = context.isRootSelected() || context.isParentSelected();
        PathFileSystem target = isRoot ? null : context.getFileSystem();

        // The SWT clipboard holds native resources, so it is disposed in finally even when a paste
        // throws.
        Clipboard clipboard = new Clipboard(actions.getShell().getDisplay());
        try {
            TextTransfer textTransfer = TextTransfer.getInstance();
            FileTransfer fileTransfer = FileTransfer.getInstance();
            TransferData[] types = clipboard.getAvailableTypes();
            // Types are checked in clipboard order; text wins on the first type that supports it,
            // and the loop stops after the first paste of either kind.
            for (TransferData transferData : types) {
                if (textTransfer.isSupportedType(transferData)) {
                    pastePath((String)clipboard.getContents(textTransfer));
                    break;
                }

                Object contents = clipboard.getContents(fileTransfer);
                if (target != null
                        && fileTransfer.isSupportedType(transferData)
                        && contents instanceof String[]) {

                    pasteFiles((String[])contents, target.getDirectory(), context.getView());
                    break;
                }
            }
        } finally {
            clipboard.dispose();
        }
    }

    private void pastePath(String input) {
        // Surrounding double quotes are stripped, so a quoted path is parsed as a plain one.
        if (input.startsWith("\"") && input.endsWith("\"")) {
            input = input.substring(1, input.length() - 1);
        }
        Path path;
        try {
            path = Paths.get(input);
        } catch (InvalidPathException e) {
            return;
        }

        // Walks up until an existing path is found: for /a/b/gone.txt with /a/b present, /a/b is
        // selected; if nothing exists up to the root, nothing happens.
        while (!Files.exists(path)) {
            path = path.getParent();
            if (path == null) {
                return;
            }
        }

        TreeView view = selection.getView();
        view.selectPath(path);
    }

    private void pasteFiles(String[] files, Path toPath, TreeView treeView) {
        SwtThreads.checkSwtThread();

        // toPaths returns null if any name is not a valid path, and then the whole paste is
        // dropped.
        Set<Path> paths = toPaths(files);
        if (paths != null && !paths.isEmpty()) {
            boolean cut = clipboardState.isCut();

            // Directories that isUnder reports the target to lie within are removed, so a
            // directory is not pasted into itself; other items still go ahead.
            paths.removeIf(it -> {
                Path file = it;
                return Files.isDirectory(file) && EncodingWriters.isUnder(toPath, file);
            });
            if (paths.isEmpty()) {
                MessageDialog2 messageDialog = MessageDialog2.show(
                        null,
                        "Paste File(s)",
                        "Can't copy or move files to that directory.",
                        cut ? "Can't move a directory inside itself." : "Can't copy a directory inside itself.",
                        false,
                        actions.getShellProvider());
                messageDialog.setParentControl(treeView.getControl());
                messageDialog.open(JobCallback.NOOP);
                return;
            }

            // A file list that does not match the recorded cut/copy state carries no known cut
            // flag, so the state is cleared and the user picks copy or move.
            if (!clipboardState.matches(files)) {
                clipboardState.clear();
                String pluralSubject = describe(paths);

                TwoButtonDialog dialog = new TwoButtonDialog(
                        null,
                        "Copy or Move",
                        "Do you want to copy or move " + pluralSubject + "?",
                        pluralSubject + " " + (paths.size() == 1 ? "was" : "were") + " cut or copied to the clipboard outside " + UserIdentity.getEmail() + ".",
                        "Copy",
                        "Move",
                        true,
                        false,
                        actions.getShellProvider());
                dialog.setParentControl(treeView.getControl());
                dialog.open(new CopyOrMoveChoice(this, paths, toPath, treeView));
                return;
            }

            // The action word names the dialog, button, progress task and preference key, e.g.
            // "paste.move".
            String actionText = cut ? "Move" : "Copy";
            Runnable continueRunnable = () -> performPaste(paths, toPath, cut, actionText, treeView);

            String choice = "paste." + actionText.toLowerCase();
            // The stored choice defaults to true, meaning ask; false runs the paste at once.
            if (!preferences.getStoredChoice(choice, true)) {
                continueRunnable.run();
                return;
            }

            ConfirmationDialog confirmationDialog = new ConfirmationDialog(
                    null,
                    actionText,
                    "Do you want to " + actionText.toLowerCase() + " " + paths.size() + " files/directories to '" + PathAliases.mapPath(toPath) + "'?",
                    "BTW, pasting the /path/ of a file or directory will just select it.",
                    actionText,
                    false,
                    actions.getShellProvider());
            confirmationDialog.setCheckboxOption("Don't show again", false);
            confirmationDialog.setParentControl(treeView.getControl());
            confirmationDialog.setRichTextSupport(new MarkupParser(), StyleSettings.DEFAULT);
            confirmationDialog.open(new PasteConfirmation(this, choice, confirmationDialog, continueRunnable));
        }
    }

    /**
     * Starts the copy or move as a progress task with a listener tab named after the action. The
     * work lambda returns a UI step that, on success, clears the clipboard state after a move and
     * reopens the target folder with the single pasted item as pending name; the file sink is
     * closed in that step either way.
     */
    final void performPaste(Set<Path> paths, Path toPath, boolean cut, String actionText, TreeView treeView) {
        FileOperationListener listener = actions.createTab(actionText, treeView);
        actions.runWithProgressInPanel(actionText, treeView, (state, errors) -> {
            FileCopier2 copier = new FileCopier2(toPath, taskRunner, state, errors, listener);

            // Only a single pasted item is preselected; its expected location is target/itemName,
            // e.g. /x/a.txt pasted into /y gives /y/a.txt.
            Path monadicPath = CollectionUtils.getSingleOrNull(paths);
            ValueHolder<Path> valueHolder = new ValueHolder<>(monadicPath != null ? toPath.resolve(monadicPath.getFileName()) : null);

            boolean success;
            if (cut) {
                success = MoveOperation.moveFiles(paths, null, toPath, copier, taskRunner, errors, listener);
            } else if (hasItemsIn(toPath, paths)) {
                Map<Path, Path> renames = copier.resetRenames();

                success = CopyHelper.copyAll(paths, null, copier, errors, listener);
                if (success && valueHolder.get() != null) {
                    Path path2 = renames.get(valueHolder.get());
                    if (path2 != null) {
                        valueHolder.getAndSet(path2);
                    }
                }
            } else {
                success = CopyHelper.copyAll(paths, null, copier, errors, listener);
            }

            return ui -> {
                if (success) {
                    if (cut) {
                        clipboardState.clear();
                    }

                    if (valueHolder.get() != null) {
                        PathFileSystem dataFolder = PathFileSystem.ofPath(toPath);
                        dataFolder.setPendingName(valueHolder.get().toString());
                        treeView.setRoot(dataFolder, true);
                    }
                }
                taskRunner.close();
            };
        });
    }

    /**
     * True if any item sits directly in sinkPath, e.g. /d/a.txt into /d; deeper items such as
     * /d/s/a.txt do not count.
     */
    private boolean hasItemsIn(Path sinkPath, Set<Path> items) {
        for (Path file : items) {
            if (sinkPath.equals(file.getParent())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps clipboard order and drops duplicates; one unconvertible name makes the whole result
     * null.
     */
    @Nullable
    private static Set<Path> toPaths(String[] files) {
        Set<Path> paths = new LinkedHashSet<>();
        for (String file : files) {
            Path p = PathUtils.toPathOrNull(file);
            if (p == null) {
                return null;
            }
            paths.add(p);
        }
        return paths;
    }

    /**
     * Builds the subject for the copy-or-move prompt: one item gives its quoted name, e.g.
     * "a.txt"; otherwise items are counted, e.g. two files and one directory give "2 files and 1
     * directory". A single path with no file name, such as a root, is counted too.
     */
    private static String describe(Set<Path> paths) {
        Path singlePath = CollectionUtils.getSingleOrNull(paths);
        if (singlePath != null) {
            Path fileName = singlePath.getFileName();
            if (fileName != null) {
                return "\"" + fileName.toString() + "\"";
            }
        }

        int fileCount = 0;
        int directoryCount = 0;
        for (Path path : paths) {
            if (Files.isDirectory(path)) {
                ++directoryCount;
            } else {
                ++fileCount;
            }
        }

        StringBuilder result = new StringBuilder();

        // A part is left out at zero, and the plural appears only above one.
        if (fileCount > 0) {
            result.append(fileCount).append(" file");
            if (fileCount > 1) {
                result.append("s");
            }
        }

        if (directoryCount > 0) {
            if (result.length() > 0) {
                result.append(" and ");
            }
            result.append(directoryCount).append(directoryCount > 1 ? " directories" : " directory");
        }
        return result.toString();
    }
}
