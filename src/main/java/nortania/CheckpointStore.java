/*
 * Holds the synchronization checkpoint date. It is read once from the property node under the key
 * "checkPoint" at construction and written back to the node on every set, so the cached field and
 * the stored value stay in step.
 */
package nortania;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CheckpointStore
{
  private final PropertyNode node;
  @Nullable
  private Date checkpoint;


  public CheckpointStore(@NotNull final PropertyNode node)
  {
    this.node = node;
    this.checkpoint = SettingsHelper.getDate("checkPoint", this.node);
  }


  @Nullable
  public Date getCheckpoint()
  {
    return this.checkpoint;
  }


  public void setCheckpoint(final Date checkpoint)
  {
    this.checkpoint = checkpoint;
    SettingsHelper.setDate("checkPoint", checkpoint, this.node);
  }
}
