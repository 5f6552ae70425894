/*
 * Opens the selected entry of a file panel, or in go-to mode only navigates to it. Directories are
 * entered directly, with symlinks resolved in a deferred task for local folders and under a
 * progress task for SFTP folders. A regular .git file is followed to the directory named in its
 * gitdir line, and archives are shown as folders. Otherwise, in open mode only, an external tool
 * matched by file name is launched on the executor with the panel's directory as working
 * directory. Errors are reported in dialogs through the panel's shell provider.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.miratra.io.EncodingWriters;
import com.miratra.io.PathUtils;
import com.miratra.io.ProcessRunner;
import com.miratra.io.StreamException;
import org.jetbrains.annotations.NotNull;

public final class OpenFileOperation extends FilteredTaskBase {

    private static final Logger LOG = Log2.getLogger("filemanager.open");

    private final DualPanelView actions;
    private final ArchiveOpener fileLocator;
    /**
     * True for the go-to variant: it never launches tools and is passed on to openArchive.
     */
    private final boolean gotoDirectory;
    private final ExternalTools toolRegistry;
    private final Executor executor;

    /**
     * Both factories build the same operation and differ only in the gotoDirectory flag.
     */
    public static Action createOpen(ExternalTools toolRegistry, ArchiveOpener fileLocator, ActionContext context, DualPanelView actions, Executor executor) {
        return new OpenFileOperation(false, toolRegistry, fileLocator, context, actions, executor);
    }

    public static Action createGotoDirectory(ExternalTools toolRegistry, ArchiveOpener fileLocator, ActionContext context, DualPanelView actions, Executor executor) {
        return new OpenFileOperation(true, toolRegistry, fileLocator, context, actions, executor);
    }

    private OpenFileOperation(boolean gotoDirectory, @NotNull ExternalTools toolRegistry, ArchiveOpener fileLocator, ActionContext context, DualPanelView actions, Executor executor) {
        super(context);

        this.gotoDirectory = gotoDirectory;
        this.toolRegistry = toolRegistry;
        this.actions = actions;
        this.executor = executor;
        this.fileLocator = fileLocator;

        init();
    }

    @Override
    protected boolean acceptsEntry(@NotNull ActionContext context) {
        // The operation is unavailable while any SWT Text control holds keyboard focus.
        if (!super.acceptsEntry(context) || context.getShell().getDisplay().getFocusControl() instanceof org.eclipse.swt.widgets.Text) {
            return false;
        }

        FileEntry entry = context.getSelectedEntry();
        if (entry == null) {
            return false;
        }

        // With a file system present every entry is accepted; without one only directories
        // qualify, unless in go-to mode.
        if (context.getFileSystem() != null) {
            return true;
        }

        return gotoDirectory || entry.isDirectory();
    }

    @Override
    protected void execute(@NotNull Object target) {
        perform((ActionContext) target);
    }

    /**
     * Handling is chosen by entry kind, and each branch returns after starting its work, so at
     * most one of navigation, git-file following, archive opening or tool launch happens.
     */
    protected void perform(@NotNull ActionContext context) {
        FileEntry entry = context.getSelectedEntry();
        if (entry == null) {
            return;
        }

        CopySource folder = context.getSource();
        TreeView treeView = context.getView();
        ShellProvider shells = actions.getShellProvider();

        // Directories are easy

        if (entry.isDirectory()) {
            // The parent entry moves the view one level up; where getParent returns null, nothing
            // happens.
            if (entry.isParent()) {
                CopySource parentFolder = folder.getParent();
                if (parentFolder != null) {
                    treeView.setFolder(parentFolder);
                }
            } else if (entry.isLink() && folder instanceof PathFileSystem) {
                PathFileSystem dataFolder = (PathFileSystem)folder;
                // Resolving a local symlink touches the disk, so it runs through runLater and then
                // switches the folder on the SWT thread through syncExecWhile.
                actions.runLater(() -> {
                    Path path = dataFolder.resolveChild(entry);
                    Path target;
                    try {
                        target = path.toRealPath();
                    } catch (IOException e) {
                        SyncDialogs.runSyncSilently(null, gotoDirectory ? "Goto Directory" : "Open", "Failed to resolve symlink '" + entry.getName() + "'.", e.getMessage(), false, shells);
                        return;
                    }
                    Path normalized = path.resolveSibling(target).normalize();
                    SwtThreads.syncExecWhile(() -> {
                        treeView.setFolder(PathFileSystem.ofPath(normalized));
                    }, actions);
                });
            } else if (entry.isLink() && folder instanceof SftpFileSystem) {
                SftpFileSystem dataFolder = (SftpFileSystem)folder;
                // SFTP links are opened inside a progress task; the returned lambda sets the new
                // root, and on failure a dialog is shown and null is returned instead.
                actions.runWithProgressInPanel("Resolve Link", treeView, (state, errors) -> {
                    try {
                        SftpFileSystem newPath = dataFolder.openDirectory(entry);
                        return ui -> treeView.setRoot(newPath, true);
                    } catch (IOException e) {
                        SyncDialogs.runSyncSilently(null, gotoDirectory ? "Goto Directory" : "Open", "Failed to resolve symlink '" + entry.getName() + "'.", e.getMessage(), false, shells);
                        return null;
                    }
                });
            } else {
                // Ordinary subdirectory: switch the view to the child folder.
                treeView.setFolder(folder.getChild(entry));
            }
            return;
        } else {
            // Files are handled only on a local PathFileSystem; on any other source nothing
            // happens.
            if (!(folder instanceof PathFileSystem)) {
                return;
            }
        }

        PathFileSystem dataFolder = (PathFileSystem)folder;
        Path path = dataFolder.resolveChild(entry);

        // A regular file named .git, as git writes for worktrees and submodules, points at the
        // real git directory.
        if (!entry.isLink()
                && !entry.isDirectory()
                && entry.getName().equals(".git")) {

            followGitFile(path, new GitFileCallback(this, shells, treeView));
            return;
        }

        // Try to open archives

        CopySource archive = fileLocator.openArchive(path, gotoDirectory);
        // A non-null result means the file can be browsed as a folder, so it is shown instead of
        // launched.
        if (archive != null) {
            treeView.setFolder(archive);
            return;
        }

        // Go-to mode stops here: a plain file has no directory to go to.
        if (gotoDirectory) {
            return;
        }

        // Tools are looked up by file name only; with no match the user is warned and nothing
        // runs.
        ExternalCommand tool = toolRegistry.findToolForFileName(entry.getName());
        if (tool == null) {
            MessageDialog2.warn(null, "Open", "No tool found for the file '" + entry.getName() + "'.", "There was no tool available for that file.", false, shells)
                    .open(JobCallback.NOOP);
            return;
        }

        // Argument building and process start run on the executor; error dialogs are raised from
        // there through SyncDialogs.
        executor.execute(() -> {
            // buildArgs reads values from this map through the lookup function, so the tool's
            // arguments can refer to the file's path under the FILE key.
            Map params = new HashMap<>();
            ToolAction.FILE.putInto(path.toString(), params);
            Function<String, String> map = CollectionUtils.toFunction(params);

            List<String> arguments;
            try {
                arguments = Arrays.asList(tool.buildArgs(map));
            } catch (IOException e) {
                // A command that cannot be parsed is logged with its command and parameters,
                // reported, and nothing is started.
                String command = tool.getCommand();
                String parameters = tool.getParameters();
                LOG.error("Failed to parse open command line:\n" + "command: " + command + "\n" + "parameters: " + parameters, e);
                SyncDialogs.runSyncWithOptions(null, "Open", "Failed to parse the command to open the file.",
                        "The command\n\n" + command + "\n" + parameters + "\n\nCould not be parsed. Details: " + e.getMessage(),
                        false, shells, new UiComponentType[0]);
                return;
            }

            String commandLine = EncodingWriters.toCommandLine(arguments);
            try {
                LOG.info("Invoking command: " + commandLine);

                ProcessRunner runner = new ProcessRunner(arguments, executor);
                // The process starts in the panel's directory, which holds the opened file.
                runner.setWorkingDir(dataFolder.getDirectory());
                runner.execute();
            } catch (StreamException e) {
                LOG.error("Failed to open", e);
                SyncDialogs.runSyncWithOptions(null, "Open", "Failed to open the file.",
                        "The command\n\n" + commandLine + "\n\nfailed to execute. Details: " + e.getMessage(),
                        false, shells, new UiComponentType[0]);
            }
        });
    }

    /**
     * Reads the .git file and, if its whole content is one gitdir line, resolves the named path
     * against the file's own directory: /w/app/.git holding "gitdir: ../main/.git/worktrees/app"
     * yields /w/main/.git/worktrees/app. Each failure calls onSelect with a message; success calls
     * onDeselect with the real directory.
     */
    private void followGitFile(Path path, SelectionCallback callback) {
        String content;
        try {
            content = Files.readString(path);
        } catch (IOException e) {
            LOG.warn("Failed to read " + path, e);
            callback.onSelect("Failed to read the file.");
            return;
        }

        LOG.info("handle " + path + ": " + content);

        // matches needs the whole content to fit: "gitdir:", optional spaces, the rest of the line
        // as the path, then only line breaks.
        final String matchesGitFileClause = "gitdir: *([^\\r\\n]*) *[\\r\\n]*";

        Pattern p = Pattern.compile(matchesGitFileClause);
        Matcher m = p.matcher(content);
        boolean matches = m.matches();
        if (matches
                && m.groupCount() == 1) {

            String group1 = m.group(1);
            Path groupPath = PathUtils.toPathOrNull(group1);
            if (groupPath == null) {
                callback.onSelect("Invalid path: " + group1);
                return;
            }

            // An absolute path stays as it is; a relative one is taken relative to the .git file's
            // directory.
            groupPath = path.resolveSibling(groupPath);
            try {
                // toRealPath fails when the target does not exist; NOFOLLOW_LINKS keeps a final
                // symlink from being followed.
                groupPath = groupPath.toRealPath(LinkOption.NOFOLLOW_LINKS);
            } catch (IOException e) {
                LOG.warn("Could not resolve path " + group1, e);
                callback.onSelect("Could not resolve the path " + group1);
                return;
            }

            if (!Files.isDirectory(groupPath, LinkOption.NOFOLLOW_LINKS)) {
                callback.onSelect("The determined target\n" + groupPath + "\nis no directory.");
                return;
            }

            callback.onDeselect(groupPath);
            return;
        }

        callback.onSelect("The file contains unsupported content:\n\n" + content);
    }
}
