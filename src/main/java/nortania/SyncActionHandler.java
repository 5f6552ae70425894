/*
 * Callback contract for acting on an editor resource with a folder path, for selecting an editor,
 * and for supplying a non-null display-name target.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface SyncActionHandler
  extends EditorContextSource
{
  void onAction(@NotNull ResourceKey editor, @NotNull String folderPath);


  void onSelect(@NotNull ResourceKey editor);


  @NotNull
  DisplayNameProvider getTarget();
}
