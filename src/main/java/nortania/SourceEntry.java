package nortania;

import org.jetbrains.annotations.NotNull;

/** Visits the entries of an {@link EntryList} and fills the toolbar update batch with the registered actions. */
final class SourceEntry implements EntryVisitor {
  private final UpdateBatch batch;
  private final ActionRegistry2 actionRegistry;

  SourceEntry(@NotNull EntryList owner, @NotNull UpdateBatch batch, @NotNull ActionRegistry2 actionRegistry) {
    this.batch = batch;
    this.actionRegistry = actionRegistry;
  }

  @Override
  public void visitStretch(boolean flexible) {
    batch.setPending(flexible);
  }

  @Override
  public void visitAction(ResourceKey action) {
    batch.update(actionRegistry.requireAction(action));
  }
}
