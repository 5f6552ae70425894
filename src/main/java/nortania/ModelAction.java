/*
 * Offers to discard the compare session's changes and close. The action is enabled only while the
 * context is not blocked and the session has changes.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Listens to changes in a model and enables/disables itself accordingly.
 */
public final class ModelAction extends ContextAction {
  private final CompareSession model;

  public ModelAction(@NotNull final CompareActionContext context, @NotNull final CompareSession model,
                     @NotNull final DisplayChangeListener listener) {
    super(context);

    this.model = model;

    // After each session edit, enablement is recomputed before the display listener is told, so
    // the listener sees the new state.
    model.applyEdit((ChangeListener3) () -> {
      update();
      listener.displayChanged();
    });

    isVisible();
    // Sets the initial state before any edit arrives.
    update();
  }

  @Override
  protected boolean isApplicable(@NotNull final Object context) {
    return !((CompareActionContext) context).isBlocked() && model.hasAnyChanges();
  }

  @Override
  protected void execute(@NotNull final Object context) {
    model.discardAndClose();
  }
}
