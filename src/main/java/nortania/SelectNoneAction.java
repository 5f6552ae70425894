/*
 * Save-task action that calls copyLeftToRight on the compare session when it runs. The session
 * state goes to SaveTaskBase, and the owning context and session are kept in fields.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class SelectNoneAction extends SaveTaskBase<CompareActionContext> {

  final CompareSession session;
  final FileCompareContext context;

  SelectNoneAction(FileCompareContext owner, CompareActionContext sessionState, CompareSession compareSession) {

    super(sessionState);

    context = owner;
    session = compareSession;
  }

  @Override
  protected void runAction(@NotNull CompareActionContext sessionState) {

    // The work goes through the session stored at construction, not through the sessionState
    // argument.
    session.copyLeftToRight();
  }

}
