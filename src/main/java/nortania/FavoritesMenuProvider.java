/*
 * Split panel whose search lists drives, bookmarks and optionally the opposite directory as
 * LocationItem rows, and whose chosen row navigates the directory chooser. search lowercases the
 * filter with the root locale and hands the collected list to the completion callback.
 * createRunnable turns a chosen LocationItem into a navigation to its pathFor result, computed
 * with the recent paths; any other item yields null.
 */
package nortania;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.Nullable;

final class FavoritesMenuProvider extends SplitPanel {
	private final TreeView directoryChooser;
	private final Bookmarks locations;
	private final RecentPaths favorites;
	final Path oppositeDir;

	public FavoritesMenuProvider(TreeView directoryChooser, Bookmarks locations, RecentPaths favorites, @Nullable Path oppositeDir, ValueHolder selectionHolder) {
		super(Platform2.isWindows()?"Drive+Favorites":"Favorites", selectionHolder);
		this.directoryChooser = directoryChooser;
		this.locations = locations;
		this.favorites = favorites;
		this.oppositeDir = oppositeDir;

		secondPart.setIcon(Icons.dropDown());
	}

	@Override public void paint(Object item, int x, int y, int width, int anchorY, int lineHeight, boolean paintBackground, Color defaultForeground, Color defaultBackground, Event event) {
		if (item instanceof PartContent) {
			PartContent content=(PartContent)item;
			layoutParts(content, x, y, width, lineHeight, event);
		}
	}

	@Override protected void search(String filterText, CompletionCallback consumer) {
		String filter= filterText.toLowerCase(Locale.ROOT);

		List items=new ArrayList();

		// Add drives
		{
			for(FileStoreInfo v: FileStores.getAll()) {
				String name= v.getPath().toString().toLowerCase(Locale.ROOT);
				// Drives match by prefix only: the filter "c" keeps a root C:\ but drops a drive
				// whose path merely contains a c later on.
				if (!name.startsWith(filter))
					continue;

				DriveItem item=new DriveItem(v);
				items.add(item);
			}
		}

		// Add bookmarks
		{
			for(Bookmark bookmark: (List<Bookmark>) locations.getBookmarks()) {
				String name=bookmark.getName();
				String value=bookmark.getPath().toString();

				// Bookmarks match anywhere in the name or the path, so the filter "doc" keeps a
				// bookmark named Docs and also one whose path ends in /docs.
				if (!name.toLowerCase(Locale.ROOT).contains(filter) && !value.toLowerCase(Locale.ROOT).contains(filter))
					continue;

				BookmarkItem item=new BookmarkItem(bookmark);
				items.add(item);
			}
		}

		// Add opposite location
		if (oppositeDir !=null && filterText.isEmpty())
			items.add(new OppositeDirItem(this));

		// The opposite directory was added only for an empty filter with a non-null oppositeDir,
		// which lets OppositeDirItem read it without a null check. The list reaches the callback
		// in the order drives, then bookmarks, then the opposite directory.
		consumer.complete(items, null);
	}

	@Nullable @Override protected Runnable createRunnable(Object item, TextInput input) {
		if (item instanceof LocationItem) {
			LocationItem location=(LocationItem)item;
			return () -> directoryChooser.navigateTo(location.pathFor(favorites), true);
		}
		else
			return null;
	}
}
