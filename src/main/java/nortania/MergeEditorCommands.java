package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * The take-commands of the merge editor (first, second, third), bound to one editor model.
 */
public final class MergeEditorCommands {
  @NotNull
  private final ContextCommand firstCommand;
  @NotNull
  private final ContextCommand secondCommand;
  @NotNull
  private final ContextCommand thirdCommand;

  public MergeEditorCommands(@NotNull ActionContext context, @NotNull MergeEditorModel model) {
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
