/*
 * Exposes an action's name and an optional description that may be null.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

public interface ActionInfo
{
  String getName();

  @Nullable
  String getDescription();
}
