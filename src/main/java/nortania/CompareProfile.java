/*
 * Holds one named directory compare: an id, a display name, the left and right directories, and
 * settings and synchronize checkpoints kept in the child nodes "settings" and "synchronize". Name
 * and directories are mutable and written out by save. The settings objects write through to their
 * own child nodes.
 */
package nortania;

import java.nio.file.Path;

import com.miratra.io.PathUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Named directory compare of a left and right directory with its settings and synchronize configuration.
 */
public final class CompareProfile {
  private final String id;
  private Path left;
  private Path right;
  private final CompareSettings2 settings;
  private final CheckpointStore synchronizeConfig;
  private String name;

  CompareProfile(@NotNull String id, @NotNull String name, @NotNull Path left, @NotNull Path right,
      @NotNull PropertyNode node) {
    this.id = id;
    this.name = name;
    this.left = left;
    this.right = right;
    // getOrCreateChild gives a new profile empty child nodes and lets a stored profile reuse its
    // saved values.
    this.settings = new CompareSettings2(node.getOrCreateChild("settings"));
    this.synchronizeConfig = new CheckpointStore(node.getOrCreateChild("synchronize"));
  }

  @NotNull
  String getId() {
    return id;
  }

  @NotNull
  public String getName() {
    return name;
  }

  public void setName(@NotNull String name) {
    this.name = name;
  }

  @NotNull
  public Path getLeft() {
    return left;
  }

  @NotNull
  public Path getRight() {
    return right;
  }

  /**
   * Both directories are replaced together.
   */
  public void setDirectories(@NotNull Path left, @NotNull Path right) {
    this.left = left;
    this.right = right;
  }

  @NotNull
  public CompareSettings2 getSettings() {
    return settings;
  }

  @Nullable
  public CheckpointStore getSynchronizeConfig() {
    return synchronizeConfig;
  }

  /**
   * Writes only id, name and the two absolute directory strings; settings and synchronize data are
   * not written by this method.
   */
  void save(@NotNull PropertyNode node) {
    node.setString("id", id);
    node.setString("name", name);
    node.setString("left", PathUtils.getAbsolutePathString(left));
    node.setString("right", PathUtils.getAbsolutePathString(right));
  }

  @Override
  public String toString() {
    // Returns the name, so a list or combo that shows the profile displays its name.
    return name;
  }
}
