package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Settings and preview of a directory compare: actions that change the compare settings restart the
 * preview through it, and it contributes the refresh action of the window.
 */
public final class PreviewSupport {
  private final CompareSettings2 settings;
  private final PreviewView view;

  public PreviewSupport(@NotNull CompareSettings2 settings, @NotNull PreviewView view) {
    this.settings = settings;
    this.view = view;
  }

  @NotNull
  public CompareSettings2 getSettings() {
    return settings;
  }

  @NotNull
  public PreviewView getView() {
    return view;
  }

  /** Compares again with the current settings. */
  public void restart() {
    view.restart();
  }

  public void register(@NotNull ActionRegistryImpl bindings, @NotNull ActionResolver owner, @NotNull DialogParent parent) {
    bindings.register(ActionIds.VIEW_REFRESH, Action.create("Refresh", this::restart), owner);
  }
}
