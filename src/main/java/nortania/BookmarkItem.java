/*
 * Presents a Bookmark as a location row. The bookmark's name is the main text and its path is
 * shown in the secondary style. Navigation goes to that path, and the recent paths passed in are
 * ignored.
 */
package nortania;

import java.nio.file.Path;

final class BookmarkItem extends LocationItem {
	private final Bookmark bookmark;

	public BookmarkItem(Bookmark bookmark) {
		this.bookmark = bookmark;
	}

	@Override public Path pathFor(RecentPaths recent) {
		return bookmark.getPath();
	}

	@Override protected void load(ProcessingContext x) {
		x.append(bookmark.getName());
	}

	@Override protected void loadWith(ProcessingContext rl) {
		rl.appendColored(bookmark.getPath().toString(), TextStyles.getSecondary());
	}
}
