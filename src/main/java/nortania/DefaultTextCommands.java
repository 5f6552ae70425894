package nortania;

import org.jetbrains.annotations.NotNull;

/** Default text command settings for editors not bound to user settings: plain navigation, find options kept in memory. */
public final class DefaultTextCommands implements TextCommands {

  private final FindOptions findOptions = new FindOptions(Settings2.createRoot());

  @Override
  public boolean isSmartNavigation() {
    return false;
  }

  @Override
  @NotNull
  public FindOptions getFindOptions() {
    return findOptions;
  }

  @Override
  public int getSearchMode() {
    return 0;
  }
}
