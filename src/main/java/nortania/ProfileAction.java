package nortania;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Saves the compared directories as a profile, so the comparison can be reopened from the profile manager,
 * and makes it the last used profile.
 */
public final class ProfileAction extends ContextAction {
  private final ProfileManager profiles;
  private final DirectoryContext context;

  public ProfileAction(@NotNull DirectoryModel model, @NotNull ProfileManager profiles, @NotNull DirectoryContext context) {
    super(model);
    this.profiles = profiles;
    this.context = context;
    isVisible();
  }

  @Override
  protected boolean isApplicable(@NotNull Object model) {
    final FolderNode root = context.getSelectedFolder();
    return !((DirectoryModel) model).isBusy() && root != null && find(root.getLeftPath(), root.getRightPath()) == null;
  }

  @Override
  protected void execute(@NotNull Object model) {
    final FolderNode root = context.getSelectedFolder();
    if (root == null) {
      return;
    }
    final CompareProfile profile = context.getProfile();
    final List<CompareProfile> list = profiles.defaultXmlName();
    list.add(profile);
    profiles.replaceProfiles(list);
    profiles.setLastUsedProfile(profile);
    ((DirectoryModel) model).fireChanged();
  }

  private CompareProfile find(Path left, Path right) {
    for (CompareProfile profile : profiles.getProfiles()) {
      if (profile.getLeft().equals(left) && profile.getRight().equals(right)) {
        return profile;
      }
    }
    return null;
  }
}
