/*
 * Loads settings from a .yml file through SettingsFiles, switching to a sibling XML file when the
 * loader raises its fallback flag. Every XML file that loads is recorded in loadedFiles, and each
 * later flush whose save call returns true moves the recorded files into their backup directories.
 * References and lists resolved by each XML reader are added to namedStores and listStores. The
 * loadedFiles list is guarded by the instance lock in both loadXml and flush.
 */
package nortania;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.io.PathUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ConfigFile {
	final static Logger LOG = Log2.getLogger("settings.xml");

	private final Map namedStores = new HashMap();
	private final Map listStores = new HashMap();
	//Where we store the state of this config file.
	private final Path file;

	//This is where store all values.
	protected final TrackedSettings store;
	private List loadedFiles;

	/**
	 * Moves each file into its backup directory. Files that were moved are removed from the list.
	 */
	public static void moveToBackup(List files) {
		// Removing through the iterator leaves only the files that failed to move in the list, so
		// a later call with the same list tries them again.
		Iterator i = files.iterator();

		while (i.hasNext()) {
			Path file = (Path) i.next();

			Path targetDir = SettingsFiles.backupDir(file);

			try {
				Files.createDirectories(targetDir);
				Files.move(file, targetDir.resolve(file.getFileName()), StandardCopyOption.REPLACE_EXISTING);
				i.remove();
			} catch (IOException e) {
				LOG.error("Failed to move " + file + " to " + targetDir);
			}
		}

	}

	protected ConfigFile(@NotNull Path file, @NotNull ChangeListener changeListener, @NotNull Set errors) {
		this(file, changeListener, null, errors);
	}

	protected ConfigFile(@NotNull Path file, @NotNull ChangeListener changeListener, @Nullable String xmlFile, @NotNull Set errors) {

		// Precondition: the primary file must carry the .yml extension.
		Check.assertTrue(file.toString().endsWith(".yml"));
		this.file = file;
		BooleanFlag fallback = new BooleanFlag();
		TrackedSettings fileStore = SettingsFiles.loadSettings(file, changeListener, fallback);
		if (fallback.getValue()) {
			// Fall back to the XML file next to it.
			if (xmlFile == null) {
				// Without an explicit name, the XML name is derived from the .yml file's own name.
				xmlFile = this.defaultXmlName();
			}

			Check.assertTrue(xmlFile.endsWith(".xml"));
			TrackedSettings xmlStore = this.loadXml(file.resolveSibling(xmlFile), changeListener, errors);
			// When the XML file is absent, unreadable or has no object root, the store loaded from
			// the .yml path is kept.
			if (xmlStore != null) {
				fileStore = xmlStore;
			}
		}

		store = fileStore;
	}

	public final void flush(boolean force) {
		// Backups are only moved after saveSettings returns true, so the XML sources stay in place
		// otherwise.
		if (!SettingsFiles.saveSettings(store, file, force)) {
			return;
		}

		// loadXml appends to loadedFiles under the same lock, so the null check and the move see a
		// consistent list.
		synchronized (this) {
			if (loadedFiles == null) {
				return;
			}

			moveToBackup(loadedFiles);

		}
	}

	@Nullable
	protected final TrackedSettings loadXml(@NotNull Path xmlFile, @Nullable ChangeListener changeListener, @NotNull Set errors) {

		if (PathUtils.isRegularFile(xmlFile)) {
			try {

				// A root that is not an ObjectElement yields null without recording an error.
				if (!(BackupFileReader.readWithBackup(xmlFile).getRoot() instanceof ObjectElement rootElement)) {
					return null;
				}

				TrackedSettings ts = new TrackedSettings();

				if (changeListener != null) {
					ts.setChangeListener(changeListener);
				}

				SettingsReader r = new SettingsReader();
				r.readNode(rootElement, ts);
				r.collectRefs(namedStores);
				r.collectLists(listStores);

				synchronized (this) {
					if (loadedFiles == null) {
						loadedFiles = new ArrayList(2);
					}

					loadedFiles.add(xmlFile);
				}

				return ts;
			} catch (FileNotFoundException e) {

				// A file that vanished between the existence check and the read is skipped
				// silently; only parse failures are added to errors.
				return null;
			} catch (XmlParseException e) {
				ConfigFile.LOG.warn("Failed to read " + xmlFile);
				errors.add(xmlFile);

				return null;
			}
		} else {
			return null;
		}
	}

	@NotNull
	private String defaultXmlName() {
		String fileName = file.getFileName().toString();
		// The name is cut at the first match; an index below 1 (not found, or at the very start of
		// the name) throws instead of producing an empty base.
		int index = fileName.indexOf(46);
		if (index < 1) {
			throw new BugException();
		} else {
			return fileName.substring(0, index) + ".xml";
		}
	}
}
