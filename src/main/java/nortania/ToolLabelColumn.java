/*
 * Table column that shows a bookmark's path as text.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class ToolLabelColumn extends ComparatorTemplate {

    final FavoritesPage page;


    ToolLabelColumn(FavoritesPage page, String title) {
        super(title);
        this.page = page;
    }

    public String textOf(@NotNull Bookmark bookmark) {
        return bookmark.getPath().toString();
    }

    @Override
    public String format(@NotNull Object bookmark) {
        // Casts the row object to Bookmark; the text is the path's toString form.
        return textOf((Bookmark) bookmark);
    }
}
