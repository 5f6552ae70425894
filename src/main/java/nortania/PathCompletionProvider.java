/*
 * Completion source for a directory field. Input without a separator lists all file stores when
 * empty and nothing otherwise; input with one lists the subdirectories of its absolute, existing
 * directory part whose names start with the rest, ignoring case. Choosing a directory entry
 * navigates the tree view there, while any other path entry only writes its path into the field.
 */
package nortania;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import com.miratra.io.EncodingWriters;
import com.miratra.io.PathUtils;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PathCompletionProvider extends SplitPanel {

    private final TreeView navigator;

    public PathCompletionProvider(TreeView navigator, ValueHolder value) {
        super("Any Directory", value);

        this.navigator = navigator;
    }

    @Override
    public void paint(Object item, int x, int y, int width, int height, int padding, boolean hasFocus, Color background, Color foreground, Event event) {
        if (item instanceof PartContent) {
            layoutParts((PartContent)item, x, y, width, padding, event);
        }
    }

    @Override
    protected void search(String input, CompletionCallback c) {
        // Both the platform separator and '/' count, so "C:\data/pro" splits after the '/'.
        int lastSep = Math.max(input.lastIndexOf(File.separatorChar), input.lastIndexOf('/'));
        if (lastSep < 0) {
            if (input.isEmpty()) {
                c.complete(CollectionUtils.mapTo(FileStores.getAll(), DriveSpaceItem::new, new ArrayList<>()), null);
            } else {
                c.cancel();
            }
            return;
        }

        // Example: "/home/us" gives directory "/home/" and prefix "us"; a relative or missing
        // directory cancels the completion.
        Path dirPath = PathUtils.toPathOrNull(input.substring(0, lastSep + 1));
        if (dirPath == null
                || !dirPath.isAbsolute()
                || !Files.isDirectory(dirPath)) {

            c.cancel();
            return;
        }

        String prefix = input.substring(lastSep + 1).toLowerCase(Locale.ROOT);

        List<PartContent> items = new ArrayList<>();

        Path inputPath = PathUtils.toPathOrNull(input);
        // The typed path is excluded from its siblings because, when it is a directory, it is
        // added on its own as a DirectoryItem.
        List<FileItem> paths = listChildren(dirPath, prefix, inputPath);

        if (inputPath != null && Files.isDirectory(inputPath)) {
            items.add(new DirectoryItem(inputPath));
            // When the typed directory has no matching siblings, e.g. "/home/user" with no
            // "/home/user2", its own subdirectories are offered instead.
            if (paths.isEmpty()) {
                paths = listChildren(inputPath, "", null);
            }
        }

        items.addAll(paths);

        c.complete(items, null);
    }

    @Nullable
    @Override
    protected Runnable createRunnable(Object item, TextInput completedField) {
        // Only a DirectoryItem yields a runnable; other path entries fill the field with their
        // path, caret at the end, and null is returned.
        if (item instanceof DirectoryItem) {
            DirectoryItem directoryItem = (DirectoryItem)item;
            return () -> navigator.navigateTo(directoryItem.path, true);
        }

        if (item instanceof AbstractPathItem) {
            AbstractPathItem pathItem = (AbstractPathItem)item;

            if (pathItem.path != null) {
                completedField.getEditText().setText(pathItem.path);
                completedField.getEditText().setSelection(pathItem.path.length());
            }
        }

        return null;
    }

    @NotNull
    private List<FileItem> listChildren(Path inputPath, String prefix, @Nullable Path exclude) {
        List<Path> paths;
        try {
            paths = EncodingWriters.listDirectory(inputPath);
        } catch (IOException e) {
            return List.of();
        }
        paths.remove(exclude);
        filterByPrefix(prefix, paths);

        List<FileItem> fileItems = CollectionUtils.mapTo(paths, FileItem::new, new ArrayList<>());
        fileItems.sort((a, b) -> {
            if (a.hidden != b.hidden) {
                return -VersionUtils.compareBooleans(a.hidden, b.hidden);
            }
            return VersionUtils.compareVersions(a.name, b.name);
        });

        return fileItems;
    }

    private void filterByPrefix(String prefix, Collection<Path> paths) {
        paths.removeIf(it -> !Files.isDirectory(it) || !matchesPrefix(it, prefix));
    }

    /**
     * An empty prefix matches every name.
     */
    private boolean matchesPrefix(Path path, String prefix) {
        if (prefix.length() > 0) {
            String fileName = PathUtils.getFileNameString(path);
            fileName = fileName.toLowerCase(Locale.ROOT);
            if (!fileName.startsWith(prefix)) {
                return false;
            }
        }
        return true;
    }
}
