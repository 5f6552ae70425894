/*
 * Save-task action that calls saveLeftOrRight on the compare session when it runs. The session
 * state goes to SaveTaskBase, and the owning context and session are kept in fields.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class SelectAllAction2 extends SaveTaskBase<CompareActionContext> {

  final CompareSession session;
  final FileCompareContext context;

  SelectAllAction2(FileCompareContext owner, CompareActionContext sessionState, CompareSession compareSession) {

    super(sessionState);

    context = owner;
    session = compareSession;
  }

  @Override
  protected void runAction(@NotNull CompareActionContext sessionState) {

    // The work goes through the session stored at construction, not through the sessionState
    // argument.
    session.saveLeftOrRight();
  }

}
