/*
 * Converts bookmarks to and from property nodes for use as a PartConverter, storing the name as a
 * string and the path through SettingsHelper.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class BookmarkConverter implements PartConverter {
	public void writeBookmark(@NotNull Bookmark bookmark, @NotNull PropertyNode bookmarkNode) {
		bookmarkNode.setString("name", bookmark.name);
		SettingsHelper.setPath("path", bookmark.path, bookmarkNode);	
	}

	@Nullable
	public Bookmark readBookmark(@NotNull PropertyNode bookmarkNode) {
		String name = bookmarkNode.getString("name", null);
		Path path = SettingsHelper.getPath("path", bookmarkNode);
		// A node missing either value yields null rather than a partial bookmark.
		if (name == null || path == null) {
			return null;		
		}
		return new Bookmark(name, path);
	}
	
	@Override
	public @Nullable Object fromPart(@NotNull PropertyNode partNode) {
		return readBookmark(partNode);
	}

	@Override
	public void toPart(@NotNull Object part, @NotNull PropertyNode partNode) {
		// The cast throws ClassCastException for anything that is not a Bookmark.
		writeBookmark((Bookmark)part, partNode);
	}

}
