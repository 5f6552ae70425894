package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Compare node profile name provider.
 */
public final class ProfileNameProvider extends ComparatorTemplate {

  public ProfileNameProvider() {
    super(ProfileTexts.getNameLabel());
  }

  /**
   * Get name of passed compare operation.
   *
   * @param compareConfig config to return name of
   * @return name of passed profile
   */
  public String getProfileName(@NotNull CompareProfile compareConfig) {
    return compareConfig.getName();
  }

  @Override
  public String format(@NotNull Object element) {
    return getProfileName((CompareProfile) element);
  }

}
