/*
 * Adapts a FavoritesPage to the table drag-and-drop target: the model is the favorites table's
 * list, and adding or editing casts the object to Bookmark and passes it to the page with the
 * callback.
 */
package nortania;

import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

/** Add and edit actions for the favorites table. */
class FavoriteActions implements TableDndTarget {

  final FavoritesPage page;

  FavoriteActions(FavoritesPage page) {
    this.page = page;
  }

  @Override
  public ObservableList getModel() {
    return page.favoritesTable.getList();
  }

  @Override
  public void execute(@Nullable Object template, Consumer callback) {
    // The template may be null; the cast leaves null as it is, so the page receives null.
    page.addFavorite((Bookmark) template, callback);
  }

  @Override
  public void execute(Object favorite, Runnable callback) {
    page.editFavorite((Bookmark) favorite, callback);
  }
}
