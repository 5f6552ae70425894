package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Rename selected profile.
 */
public final class RenameProfileAction extends SelectionFilterAction {

  /**
   * Manager containing the profile to rename.
   */
  final EditorTable profiles;

  private final ShellProvider shell;

  /**
   * Create action that renames selected profile.
   *
   * @param selection model currently showing
   * @param table comparison presets list
   * @param shell node dialogs can be displayed in
   */
  public RenameProfileAction(@NotNull ViewSelection selection,
    @NotNull EditorTable table, @NotNull ShellProvider shell) {
    super(selection);

    profiles = table;
    this.shell = shell;

    setText(ProfileTexts.getRenameLabel());
    setDescription("");
    isVisible();
  }

  @Override
  protected boolean isApplicable(@NotNull ViewSelection selection) {
    return selection.getSingleItem() != null;
  }

  @Override
  protected void execute(@NotNull Object selection) {
    rename((ViewSelection) selection);
  }

  @Override
  protected boolean isApplicable(@NotNull Object selection) {
    return isApplicable((ViewSelection) selection);
  }

  /**
   * Rename currently selected profile.
   *
   * @param selection selection whose single element is profile to rename
   */
  protected void rename(@NotNull ViewSelection selection) {
    CompareProfile profile = Check.requireNonNull((CompareProfile)
      selection.getSingleItem());

    ProfileNameDialog dlg = new ProfileNameDialog("Rename Profile",
      "Enter the new name of the profile.", profile.getName(), true, shell);
    dlg.open(new RenameProfileRunnable(this, profile, dlg));
  }

}
