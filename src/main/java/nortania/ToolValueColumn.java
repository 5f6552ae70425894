/*
 * Table column that shows the shortcut text of a bookmark's label, or null when the bookmark has
 * no shortcut.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ToolValueColumn extends ComparatorTemplate {

    final FavoritesPage page;


    ToolValueColumn(FavoritesPage page, String title) {
        super(title);
        this.page = page;
    }

    @Nullable
    public String valueOf(@NotNull Bookmark bookmark) {
        var label = Bookmarks.toLabel(bookmark);
        // toLabel returns a pair. Its second part, when present, is cast to Shortcut and its text
        // is returned; when absent, the column cell is null.
        return label.second != null ? ((Shortcut) label.second).getText() : null;
    }

    @Nullable
    @Override
    public String format(@NotNull Object bookmark) {
        return valueOf((Bookmark) bookmark);
    }
}
