/*
 * An action whose drop-down menu lists the profiles kept by the connector; choosing one connects
 * the current view with that profile. Running the action itself connects with a null profile. With
 * no profiles, the menu shows a single "No profiles" label.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Action connecting the current panel to an sftp server; its drop-down menu lists the saved connection profiles.
 */
public final class RecentPathsLoader extends FilteredTaskBase implements AsyncExecutor {

  private final SftpConnector connector;

  public RecentPathsLoader(@NotNull ActionContext context, @NotNull SftpConnector connector) {
    super(context);
    this.connector = connector;
    isVisible();
  }

  @Override
  public void fillMenu(@NotNull MenuBuilder menuBuilder) {
    // The view is read while the menu is filled, so each item's lambda connects the view that was
    // current at that time.
    TreeView view = ((ActionContext) getTarget()).getView();
    List profiles = connector.getProfiles();
    if (profiles.isEmpty()) {
      menuBuilder.addLabel("No profiles");
      return;
    }
    for (SftpProfile profile : (List<SftpProfile>) profiles) {
      menuBuilder.addItem(Action.create(profile.name, () -> connector.connect(profile, view)));
    }
  }

  @Override
  protected void execute(@NotNull Object context) {
    // Passes null as the profile, unlike the menu items, which each pass their own profile.
    connector.connect(null, ((ActionContext) context).getView());
  }
}
