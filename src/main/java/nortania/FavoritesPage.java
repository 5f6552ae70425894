package nortania;

import java.nio.file.Path;
import java.util.Collections;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FavoritesPage implements Card {
    private final Bookmarks favoriteStore;
    private final ShellProvider settings;
    ViewerListBinder favoritesTable;
    private ListDndPanel tableEditor;

    /** Constructs the preferences page.
     * @param favoriteStore the favorite store.
     * @param settings the dialog owner/tracker.
     */
    public FavoritesPage(Bookmarks favoriteStore, ShellProvider settings) {
        this.favoriteStore = favoriteStore;
        this.settings = settings;
    }

    @Override
    public String getTitle() {
        return "Favorites";
    }

    @Override
    @NotNull public Control createControl(@NotNull Composite parent) {
        final Composite comp = WidgetFactory.createInheritingComposite(parent);

        //
        // Table

        final EditorTable table = new EditorTable(false, comp);
        table.addColumn(new NameColumn5(this, "Name"));
        table.addColumn(new ToolLabelColumn(this, "Directory"));
        table.addColumn(new ToolValueColumn(this, "Shortcut"));
        table.setPreferredSize(5, 200);

        favoritesTable = new ViewerListBinder(table);
        favoritesTable.setList(new ObservableList(favoriteStore.getBookmarks()));

        // Create the panel with the buttons.
        tableEditor = new ListDndPanel(favoritesTable, new FavoriteActions(this));
        tableEditor.initialize();
        final GridBuilder panelBuilder = tableEditor.createPanel(Collections.emptyList(), comp);

        //
        // Main panel

        GridCellBuilder layoutBuilder = GridCellBuilder.createDefault(comp);
        layoutBuilder.addControlDefault(table.getControl());
        layoutBuilder.nextColumn();
        layoutBuilder.addGrid(panelBuilder);

        return comp;
    }

    @Override
    public void populate(@NotNull MnemonicAssigner visitor) {
        tableEditor.populate(visitor);
    }

    /** Stores the favorites. */
    public void saveFavorites() {
        favoriteStore.setBookmarks(favoritesTable.getList());
    }

    /** Opens the "Add Favorite" or "Edit Favorite" dialog for the given directory.
     * If a favorite for the directory exists, the dialog for editing the favorite will be opened,
     * and otherwise the "Add Favorite" dialog will be opened.
     * @param directory the directory for the favorite.
     */
    public void addOrEditFavorite(@NotNull Path directory) {
        final ObservableList list = favoritesTable.getList();
        for (final Bookmark favorite : (Iterable<Bookmark>) list) {
            if (favorite.getPath().equals(directory)) {
                favoritesTable.getViewer().select(favorite);
                editFavorite(favorite, () -> {
                    list.fireChanged();
                    favoritesTable.getViewer().select(favorite);
                });
                return;
            }
        }
        addFavorite(new Bookmark(directory.toString(), directory), (Consumer<Bookmark>) added -> {
            list.add(added);
            favoritesTable.getViewer().select(added);
        });
    }

    void addFavorite(@Nullable Bookmark template, Consumer consumer) {
        new FavoriteEditDialog(Messages.addButtonText(), "Add Favorite",
                favoritesTable.getList(), settings).loadValue(template, consumer);
    }

    void editFavorite(@NotNull Bookmark favorite, Runnable action) {
        new FavoriteEditDialog(Messages.editButtonText(), "Edit Favorite",
                favoritesTable.getList(), settings).setValue(favorite, action);
    }
}
