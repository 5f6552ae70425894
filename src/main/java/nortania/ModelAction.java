package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Listens to changes in a model and enables/disables itself accordingly.
 */
public final class ModelAction extends ContextAction<SaveState> {
  private final CompareSession model;

  public ModelAction(@NotNull final SaveState context, @NotNull final CompareSession model,
                     @NotNull final DisplayChangeListener listener) {
    super(context);

    this.model = model;

    model.applyEdit((ChangeListener3) () -> {
      updateState();
      listener.displayChanged();
    });

    setup();
    updateState();
  }

  @Override
  protected boolean isActionEnabled(@NotNull final SaveState context) {
    return !context.isBlocked() && model.hasAnyChanges();
  }

  @Override
  protected void runAction(@NotNull final SaveState context) {
    model.discardAndClose();
  }
}
