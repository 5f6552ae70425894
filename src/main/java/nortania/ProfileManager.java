package nortania;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.miratra.io.PathUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Saved directory compare profiles, stored in profiles.yml of the config directory.
 */
public final class ProfileManager extends ConfigFile {
  private final List<CompareProfile> profiles = new ArrayList<>();
  private final PropertyTree profileSection;
  private final Settings2 settingsSection;

  public static ProfileManager create(@NotNull Path configDir, @NotNull ChangeListener ev, @NotNull Set allowedKeys) {
    return new ProfileManager(configDir.resolve("profiles.yml"), ev, allowedKeys);
  }

  private ProfileManager(@NotNull Path path, @NotNull ChangeListener ev, @NotNull Set allowedKeys) {
    super(path, ev, allowedKeys);
    profileSection = store.getOrCreateChildList("profiles");
    settingsSection = store.getOrCreateChild2("profileSettings");
    // a copy of the nodes: the settings of a profile are made outside of the list's read lock
    for (final Object part : profileSection.getChildren()) {
      final PropertyNode node = (PropertyNode) part;
      final Path left = PathUtils.toPathOrNull(node.getString("left", null));
      final Path right = PathUtils.toPathOrNull(node.getString("right", null));
      if (left == null || right == null) {
        continue;
      }
      final String id = node.getString("id", UUID.randomUUID().toString());
      final String name = node.getString("name", left.getFileName() + " vs. " + right.getFileName());
      profiles.add(new CompareProfile(id, name, left, right, settingsSection.getOrCreateChild(id)));
    }
    // the settings of compares that were not added as a profile, or of removed profiles
    for (final Object id : new ArrayList<Object>(settingsSection.keySet())) {
      if (profiles.stream().noneMatch(profile -> profile.getId().equals(id))) {
        settingsSection.remove((String) id);
      }
    }
  }

  @NotNull
  public List<CompareProfile> getProfiles() {
    return Collections.unmodifiableList(profiles);
  }

  /** @return a modifiable copy of the profiles, e.g. for editing in a list */
  @NotNull
  public List<CompareProfile> defaultXmlName() {
    return new ArrayList<>(profiles);
  }

  public void replaceProfiles(@NotNull List newProfiles) {
    profiles.clear();
    for (Object profile : newProfiles) {
      profiles.add((CompareProfile) profile);
    }
    save();
  }

  @Nullable
  public CompareProfile getLastUsedProfile() {
    final String id = store.getString("lastUsedProfile", null);
    for (CompareProfile profile : profiles) {
      if (profile.getId().equals(id)) {
        return profile;
      }
    }
    return null;
  }

  public void setLastUsedProfile(@Nullable CompareProfile profile) {
    if (profile == null) {
      store.remove("lastUsedProfile");
    } else {
      store.setString("lastUsedProfile", profile.getId());
    }
  }

  /**
   * Creates an unsaved profile comparing the two directories with the default settings. Its settings are stored
   * already, so that they stay when it is added; the next start drops them if it was not.
   */
  @NotNull
  public CompareProfile createProfile(@NotNull Path left, @NotNull Path right) {
    final String id = UUID.randomUUID().toString();
    return new CompareProfile(id, PathUtils.getFileNameString(left) + " vs. " + PathUtils.getFileNameString(right),
        left, right, settingsSection.getOrCreateChild(id));
  }

  private void save() {
    profileSection.writeParts(profiles, (one, node) -> ((CompareProfile) one).save(node));
  }
}
