/*
 * Pairs a possibly null list of changes with the non-null Environment2 that owns them. Both are
 * fixed at construction and returned unchanged by the getters.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ChangeGroup
{

  private final List changes;
  @NotNull
  private final Environment2 owner;

  public ChangeGroup( @Nullable final List changes, @NotNull final Environment2 owner )
  {
    this.changes = changes;
    this.owner = owner;
  }

  @Nullable
  public List getChanges() {
    return changes;
  }

  @NotNull
  public Environment2 getOwner() {
    return owner;
  }
}
