/*
 * Keeps the application's own cut-or-copy state alongside the system clipboard. setContents
 * records the source directory, the selected names and the cut flag, then places absolute paths
 * and a newline-joined name list on the clipboard. The file view asks getTransferState how to mark
 * each entry, and onFilesChanged removes names that disappear. State-changing methods check that
 * they run on the SWT thread, and callbacks.refresh redraws the source directory when the marked
 * set changes.
 */
package nortania;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import com.miratra.io.EncodingWriters;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileClipboard {
	private static final Logger LOG = Log2.getLogger("fileManager.cutCopy");
	/**
	 * Holds bare file names relative to sourceDir; the two fields together describe the selection.
	 */
	private final Set selectedNames = new HashSet();
	private final FileSink callbacks;
	private final Display display;
	@Nullable
	private Path sourceDir;
	/**
	 * Keeps its last value after clear, so it only means something while sourceDir is set.
	 */
	private boolean isCut;

	public FileClipboard(@NotNull FileSink callbacks, @NotNull Display display) {
		if (callbacks == null)
			throwNullArgument(0);
		if (display == null)
			throwNullArgument(1);

		this.callbacks = callbacks;
		this.display = display;
	}

	@Nullable
	public Boolean getTransferState(@NotNull CopySource fileList, @NotNull FileEntry entry) {
		if (fileList == null)
			throwNullArgument(2);
		if (entry == null)
			throwNullArgument(3);

		SwtThreads.checkSwtThread();

		// Returns null for unmarked entries, TRUE for cut ones and FALSE for copied ones. Only
		// PathFileSystem listings can be marked, and a parent entry never is.
		if (!(fileList instanceof PathFileSystem) || entry.isParent())
			return null;

		PathFileSystem fileListManager2 = (PathFileSystem) fileList;
		Path path = fileListManager2.getDirectory();
		if (!Objects.equals(sourceDir, path) || !selectedNames.contains(entry.getName()))
			return null;

		return isCut ? Boolean.TRUE : Boolean.FALSE;
	}

	public void setContents(@NotNull PathFileSystem fileList, @NotNull Set files, boolean isCut) {
		if (fileList == null)
			throwNullArgument(4);
		if (files == null)
			throwNullArgument(5);

		SwtThreads.checkSwtThread();

		Check.assertTrue(files.size() > 0);

		this.sourceDir = fileList.getDirectory();
		this.isCut = isCut;

		setSelection(files);

		// The clipboard gets two flavours: absolute paths for file transfer, and the sorted names
		// as plain text.
		String[] filePaths = resolvePaths();
		String contents = formatNames();
		// The source directory is refreshed only after a successful write. After a failed write
		// the new selection is still kept in memory.
		if (writeClipboard(filePaths, contents))
			callbacks.refresh(this.sourceDir);
	}

	public boolean matches(@NotNull String[] filePaths) {
		if (filePaths == null)
			throwNullArgument(6);

		// Arrays.equals is order-sensitive, and resolvePaths follows HashSet iteration order, so a
		// match needs the paths in that same order.
		return sourceDir != null && Arrays.equals(filePaths, resolvePaths());
	}

	public boolean isCut() {
		return isCut;
	}

	public void clear() {
		SwtThreads.checkSwtThread();

		// The directory is captured before it is cleared so that its listing can still be
		// refreshed to remove the marks.
		Path oldFileList = sourceDir;
		sourceDir = null;

		selectedNames.clear();

		if (oldFileList != null)
			callbacks.refresh(oldFileList);
	}

	public boolean isClipboardCurrent() {
		// A fresh Clipboard is created on each call and disposed in finally.
		Clipboard clipboard = new Clipboard(display);

		try {
			Object files = clipboard.getContents(FileTransfer.getInstance());
			if (!(files instanceof String[]))
				return false;

			String[] newData = (String[]) files;
			return Arrays.equals(resolvePaths(), newData);
		} catch (SWTError ex) {
			LOG.error("Could not get clipboard content", ex);
			display.beep();
			return false;
		} finally {
			clipboard.dispose();
		}
	}

	public void onFilesChanged(Set ignoreChangedDirs, Path changedDir, Set files) {
		SwtThreads.checkSwtThread();

		if (sourceDir == null)
			return;

		// If isUnder relates sourceDir to any ignored directory, the whole clipboard state is
		// dropped.
		for (Path dir : (Set<Path>) ignoreChangedDirs) {
			if (EncodingWriters.isUnder(sourceDir, dir)) {
				clear();
				return;
			}
		}

		if (!Objects.equals(sourceDir, changedDir))
			return;

		// retainAll returns true only when names were removed. For example, if {a, b} is selected
		// and a change leaves only a, the set becomes {a} and the directory is refreshed; if
		// neither is left, everything is cleared.
		if (selectedNames.retainAll(files)) {
			if (selectedNames.isEmpty()) {
				clear();
				return;
			}

			callbacks.refresh(sourceDir);
		}
	}

	/**
	 * Updates selection from list of files
	 */
	private void setSelection(@NotNull Set files) {
		if (files == null)
			throwNullArgument(7);

		selectedNames.clear();

		CollectionUtils.mapTo(files, new Function<FileEntry, String>() {

			@Override
			public String apply(FileEntry x) {
				return x.getName();
			}
		}, selectedNames);
	}

	private boolean writeClipboard(String[] data, String files) {
		Clipboard clipboard = new Clipboard(display);

		try {
			clipboard.setContents(new Object[] { data, files }, new Transfer[] { FileTransfer.getInstance(), TextTransfer.getInstance() });
			return true;
		} catch (SWTError ex) {
			LOG.error("Could not copy to clipboard", ex);
			display.beep();
			return false;
		} finally {
			clipboard.dispose();
		}
	}

	@NotNull
	private String formatNames() {
		List lst = new ArrayList(selectedNames);
		// Sorting with VERSION_ORDER keeps the text form independent of set iteration order.
		lst.sort(VersionUtils.VERSION_ORDER);
		String result = TextUtil.join(lst, "\n");
		if (result == null)
			throwNullArgument(8);
		return result;
	}

	private String[] resolvePaths() {
		if (selectedNames.isEmpty() || sourceDir == null)
			return new String[0];

		// Each name is resolved against sourceDir, in set iteration order.
		String[] data = new String[selectedNames.size()];
		int i = 0;

		for (String file : (Set<String>) selectedNames)
			data[i++] = sourceDir.resolve(file).toString();

		return data;
	}

	private static void throwNullArgument(int argumentIndex) {
		if (argumentIndex == 8)
			throw new IllegalStateException("@NotNull method must not return null");
		throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
				argumentIndex == 1 || argumentIndex == 3 || argumentIndex == 5 ? "1" : "0"));
	}
}
