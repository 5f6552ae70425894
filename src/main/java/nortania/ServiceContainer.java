package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Application-wide menu services shared by all windows of an {@link ApplicationContext}.
 */
public final class ServiceContainer {
  private final FileManagerMenus menuRegistry;
  private final FindMenus actionSupport;
  private final ViewerMenu contributions;
  private final PreferenceStore preferences;

  public ServiceContainer(@NotNull ApplicationContext context) {
    menuRegistry = new FileManagerMenus(context);
    actionSupport = new FindMenus(context);
    contributions = new ViewerMenu(context);
    preferences = new PreferenceStore(context.getWorkspace());
  }

  /** @return the menus of the file manager windows */
  @NotNull
  public FileManagerMenus getMenuRegistry() {
    return menuRegistry;
  }

  /** @return the menus of the find dialog */
  @NotNull
  public FindMenus getActionSupport() {
    return actionSupport;
  }

  /** @return the menus of the file viewer */
  @NotNull
  public ViewerMenu getContributions() {
    return contributions;
  }

  /** @return the user preferences shared by the windows */
  @NotNull
  public PreferenceStore getPreferences() {
    return preferences;
  }
}
