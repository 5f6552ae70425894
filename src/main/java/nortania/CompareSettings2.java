/*
 * Groups the settings of one directory compare profile: a CompareConfiguration in the "compare"
 * child node, an EncodingSettings object, and two flags stored directly in the given node.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Settings of a directory compare profile: compare configuration, encodings and refresh/display options.
 */
public final class CompareSettings2 {
  private final PropertyNode node;
  private final CompareConfiguration compareConfig;
  /**
   * Created fresh for each instance and not read from or written to the node.
   */
  private final EncodingSettings encodingSettings = new EncodingSettings();

  public CompareSettings2(@NotNull PropertyNode node) {
    this.node = node;
    this.compareConfig = new CompareConfiguration(node.getOrCreateChild("compare"));
  }

  @NotNull
  public CompareConfiguration getCompareConfig() {
    return compareConfig;
  }

  @NotNull
  public EncodingSettings getEncodingSettings() {
    return encodingSettings;
  }

  /**
   * Both flags default to false when the node holds no value.
   */
  public boolean isShowCompareSettingsOnRefresh() {
    return node.getBoolean("showCompareSettingsOnRefresh", false);
  }

  public void setShowCompareSettingsOnRefresh(boolean show) {
    node.setBoolean("showCompareSettingsOnRefresh", show);
  }

  public boolean isDisplayFileTimeState() {
    return node.getBoolean("displayFileTimeState", false);
  }

  public void setDisplayFileTimeState(boolean display) {
    node.setBoolean("displayFileTimeState", display);
  }
}
