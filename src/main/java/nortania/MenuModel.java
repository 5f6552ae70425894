package nortania;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the file-manager actions which offer locations or commands in a popup: recent paths, drives and
 * favorites, and the command search.
 */
final class MenuModel {

  private static final int MAX_RECENT_PATHS = 20;

  private final ActionCatalog catalog;
  private final ActionContext context;
  private final Bookmarks bookmarks;
  private final AppState appState;
  private final DualPanelView view;

  MenuModel(ActionCatalog catalog, ActionContext context, Bookmarks bookmarks, AppState appState, DualPanelView view) {
    this.catalog = catalog;
    this.context = context;
    this.bookmarks = bookmarks;
    this.appState = appState;
    this.view = view;
  }

  /**
   * @param mode 1 for the recent paths, 2 for the drives and favorites, 3 for the command search
   */
  @NotNull
  public Action changePath(int mode) {
    switch (mode) {
      case 1:
        return Action.create("Recent Paths", () -> showMenu(this::fillRecentPaths));
      case 2:
        return Action.create("Change Path", this::showLocations);
      default:
        return new FindAction(catalog, view.getSettings(), view.getShellProvider());
    }
  }

  private void showMenu(MenuFiller filler) {
    PopupMenus.showPopupMenu(context.getView().getControl(), filler);
  }

  private void fillRecentPaths(@NotNull MenuBuilder menu) {
    List paths = appState.getRecentPaths().getSortedPaths();
    if (paths.isEmpty()) {
      menu.addLabel("No recent paths");
      return;
    }
    int count = 0;
    for (Path path : (List<Path>) paths) {
      if (++count > MAX_RECENT_PATHS) {
        break;
      }
      menu.addItem(navigateAction(path.toString(), path));
    }
  }

  private void showLocations() {
    PathFileSystem opposite = context.getTargetFileSystem();
    FavoritesMenuProvider provider = new FavoritesMenuProvider(context.getView(), bookmarks, appState.getRecentPaths(),
        opposite != null ? opposite.getDirectory() : null, new ValueHolder());
    FindActionPopup popup = new FindActionPopup("scChangePath", "Change Directory", provider, view.getShellProvider());
    popup.setPlacement("changePath", 400, view.getSettings());
    popup.open(JobCallback.NONE);
  }

  private Action navigateAction(String label, Path path) {
    return Action.create(label, () -> context.getView().navigateTo(path, true));
  }
}
