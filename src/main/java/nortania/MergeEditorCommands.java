package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * The commands of the directory compare window on its selected pair (Open Left File, Open Right File, Show in
 * Folder), bound to the window as their model.
 */
public final class MergeEditorCommands {
  @NotNull
  private final ContextCommand firstCommand;
  @NotNull
  private final ContextCommand secondCommand;
  @NotNull
  private final ContextCommand thirdCommand;

  public MergeEditorCommands(@NotNull DirectoryModel context, @NotNull MergeEditorModel model) {
    firstCommand = new FirstCommandAction(this, context, model);
    secondCommand = new SecondCommandAction(this, context, model);
    thirdCommand = new ThirdCommandAction(this, context, model);
  }

  @NotNull
  public ContextCommand getFirstCommand() {
    return firstCommand;
  }

  @NotNull
  public ContextCommand getSecondCommand() {
    return secondCommand;
  }

  @NotNull
  public ContextCommand getThirdCommand() {
    return thirdCommand;
  }
}
