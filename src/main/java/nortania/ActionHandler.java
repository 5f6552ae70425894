/*
 * Wraps a one-step task over a compare action context. When the base class runs the action, the
 * shared compare session copies its right side onto its left.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class ActionHandler extends SaveTaskBase<CompareActionContext> {
  final CompareSession model;
  final FileCompareContext owner;

  ActionHandler(final FileCompareContext owner, final CompareActionContext context, final CompareSession model) {
    super(context);
    this.owner = owner;
    this.model = model;
  }

  @Override
  protected void runAction(@NotNull final CompareActionContext context) {
    model.copyRightToLeft();
  }
}
