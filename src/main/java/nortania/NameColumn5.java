/*
 * Formats favorites table cells with the name taken from the first element of the pair that
 * Bookmarks.toLabel returns, cast to String.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/** Labels favorites by their name. */
class NameColumn5 extends ComparatorTemplate {
    final FavoritesPage page;
    NameColumn5(FavoritesPage page, String s) {
        super(s);
        this.page = page;
    }

    public String nameOf(@NotNull Bookmark favorite) {
        return (String) Bookmarks.toLabel(favorite).first;
    }

    @Override
    public String format(@NotNull Object obj) {
        return nameOf((Bookmark) obj);
    }
}
