/*
 * Keeps the user's bookmarks as parts of a PropertyTree, reading and writing the whole list
 * through one shared BookmarkConverter. isBookmarked answers by looking up a node whose "path"
 * value equals the source's path string, and addDefaultBookmarks seeds Home and, when it exists,
 * Downloads into an empty tree on non-Windows systems. toLabel splits an optional one-character
 * shortcut prefix off a bookmark name for display.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class Bookmarks {
	private final PropertyTree settings;

	/**
	 * Static and stateless in its use here, so every instance shares it for both reading and
	 * writing parts.
	 */
	private static final PartConverter converter = new BookmarkConverter();

	public static boolean isDigit(int c) {
		return MathUtils.isInRange('0', c, '9');
	}

	public static boolean isLetter(int c) {
		return MathUtils.isInRange('A', c, 'Z') || MathUtils.isInRange('a', c, 'z');
	}

	/**
	 * Extracts a shortcut and the user readable name from the bookmark name.
	 *
	 * @param bookmark bookmark
	 * @return name and shortcut, the shortcut is null if the name has no shortcut prefix
	 */
	public static Pair2 toLabel(Bookmark bookmark) {
		Shortcut shortcut = null;
		String name = bookmark.getName();
		// A prefix needs at least one character after it, so "a " (length 2) keeps its full name
		// and gets no shortcut.
		if (name.length() > 2) {
			char ch = name.charAt(0);
			if (isDigit(ch) || isLetter(ch)) {
				if (name.charAt(1) == ' ') {
					// Example: "d Docs" gives shortcut key 'D' and name "Docs", since the letter
					// is upper-cased and the first two characters are dropped.
					shortcut = Shortcut.of(131072, Character.toUpperCase(ch));
					name = name.substring(2);
				}
			}
		}
		return new Pair2(name, shortcut);
	}

	public Bookmarks(@NotNull PropertyTree settings) {
		this.settings = settings;
	}

	@NotNull
	public List getBookmarks() {
		return settings.readParts(converter);
	}

	public void setBookmarks(@NotNull List bookmarks) {
		settings.writeParts(bookmarks, converter);
	}

	public boolean isBookmarked(CopySource copySource) {
		// Only path-based sources can match, because bookmarks are looked up by their path string.
		if (!(copySource instanceof PathFileSystem)) {
			return false;
		}

		String pathName = copySource.getPathString();
		// Exact string match, so two spellings of the same directory count as different.
		PropertyNode bookmarkNode = settings.findNode("path", pathName);
		return bookmarkNode != null;
	}

	public void addDefaultBookmarks() {
		// Runs only on a tree with no content, so user-edited bookmarks are never overwritten.
		if (!settings.isEmpty() || Platform2.isWindows()) {
			return;
		}

		List bookmarks = new ArrayList();
		Bookmark home = new Bookmark("Home", Paths.get(SystemProperties.userHome));
		bookmarks.add(home);

		Path downloadsPath = Paths.get(SystemProperties.userHome, "Downloads");
		if (Files.isDirectory(downloadsPath)) {
			Bookmark downloads = new Bookmark("Downloads", downloadsPath);
			bookmarks.add(downloads);
		}

		// Replaces the whole stored list with these defaults.
		setBookmarks(bookmarks);
	}
}
