/*
 * Remembers file-list sorting per directory in the "pathSortings" list, keyed by a "path" string,
 * with a "default" sorting in the settings node as the fallback. Sortings are stored as
 * comma-joined column labels. getSorting and setSorting fall back to the default when a source is
 * not path-based or has no entry, and only popSorting and applyDownloadsDefault create path
 * entries. popSorting toggles a directory between its own sorting and the default.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class SortingSettings {
	private final PropertyTree pathSortings;
	private final PropertyNode settings;

	public SortingSettings(PropertyNode settings) {
		this.settings = settings;
		pathSortings = settings.getOrCreateChildList("pathSortings");
		// Drops a key no longer read by this class.
		settings.remove("rememberAutomatically");
	}

	public boolean hasPathSorting(CopySource copySource) {
		if (!(copySource instanceof PathFileSystem)) {
			return false;
		}

		String pathName = copySource.getPathString();
		PropertyNode sortingNode = pathSortings.findNode("path", pathName);
		return sortingNode != null;
	}

	/**
	 * Returns saved sorting for passed path or default sorting.
	 * 
	 * @param copySource path
	 * @return file or folder sorting
	 */
	public List getSorting(CopySource copySource) {
		final String pathName;
		if (copySource instanceof PathFileSystem) {
			pathName = copySource.getPathString();
		} else {
			pathName = null;
		}
		// The path lookup and the default read happen in one read transaction.
		return (List)Check.requireNonNull((List)settings.runInReadTransaction(() -> {
            PropertyNode pathSortingNode = (pathName != null) ? pathSortings.findNode("path", pathName) : null;
            // Example: for "/tmp" with no entry, the default "Name,Size" is returned as ["Name",
            // "Size"], and with no default an empty list is returned.
            return parseSorting((pathSortingNode != null) ? pathSortingNode.getString("sorting", null) :
                    settings.getString("default", null));
        }));
	}

	/**
	 * Stores passed sorting for passed path or sets default sorting.
	 * 
	 * @param copySource path
	 * @param sorting sorting
	 */
	public void setSorting(CopySource copySource, List sorting) {
		final String pathName;
		if (copySource instanceof PathFileSystem) {
			pathName = copySource.getPathString();
		} else {
			pathName = null;
		}
		final String sortingText = formatSorting(sorting);
		settings.runInWriteTransaction(() -> {
			PropertyNode pathSortingNode = (pathName != null) ? pathSortings.findNode("path", pathName) : null;
			// An existing path entry is updated, but no new one is created: a directory without
			// its own entry changes the default instead.
			if (pathSortingNode != null) {
				pathSortingNode.setString("sorting", sortingText);
			} else {
				settings.setString("default", sortingText);
			}
			return null;
		});
	}

	/**
	 * Removes the saved sorting of passed path and returns the default sorting.
	 * If no sorting was saved for the path, stores passed sorting for it instead.
	 * 
	 * @param copySource path
	 * @param sorting sorting
	 * 
	 * @return default sorting, or null if passed sorting was stored for the path
	 */
	@Nullable
	public List popSorting(CopySource copySource, List sorting) {
		final String pathName;
		if (copySource instanceof PathFileSystem) {
			pathName = copySource.getPathString();
		} else {
			pathName = null;
		}
		final String sortingText = formatSorting(sorting);
		return (List)settings.runInWriteTransaction(() -> {
            PropertyNode pathSortingNode = (pathName != null) ? pathSortings.findNode("path",
                    pathName) : null;
            // A remembered directory goes back to the default: its entry is removed and the
            // default sorting is returned.
            if (pathSortingNode != null) {
                pathSortings.removeNode(pathSortingNode);
            }

            // Non-path sources also just get the default, with nothing stored.
            if (pathSortingNode != null || pathName == null) {
                return parseSorting(settings.getString("default", null));
            } else {
                // A directory with no entry gets one holding the passed sorting, and null is
                // returned to signal this. Example: the first pop on "/tmp" stores it, and a
                // second pop removes it and returns the default.
                pathSortingNode = pathSortings.getRoot();
                pathSortingNode.setString("path", pathName);
                pathSortingNode.setString("sorting", sortingText);
                return null;
            }
        });
	}

	public void applyDownloadsDefault() {
		// Seeds the Downloads entry only when no path sortings exist yet on a non-Windows system.
		if (!pathSortings.isEmpty() || Platform2.isWindows()) {
			return;
		}

		Path downloads = Paths.get(SystemProperties.userHome, "Downloads");
		if (Files.isDirectory(downloads)) {
			String pathName = downloads.toString();
			String sorting = ColumnType.Time.label;
			settings.runInWriteTransaction(() -> {
				// Checked again inside the transaction so an existing Downloads entry is left
				// untouched.
				PropertyNode pathSortingNode = pathSortings.findNode("path", pathName);
				if (pathSortingNode == null) {
					pathSortingNode = pathSortings.getRoot();
					pathSortingNode.setString("path", pathName);
					pathSortingNode.setString("sorting", sorting);
				}
				return null;
			});
		}
	}

	private List parseSorting(@Nullable String sortingText) {
		if (sortingText == null) {
			return Collections.emptyList();
		}
		// A leading "-" is accepted and dropped, so "-Name,Size" and "Name,Size" both parse to
		// ["Name", "Size"]; formatSorting never writes it.
		if (sortingText.startsWith("-")) {
			sortingText = sortingText.substring(1);
		}
		return TextUtil.split(sortingText, ",", false);
	}

	private String formatSorting(List sorting) {
		return TextUtil.join(sorting, ",");
	}
}
