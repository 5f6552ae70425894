package nortania;

import org.jetbrains.annotations.NotNull;

class SelectAllAction2 extends SaveTaskBase<SessionState> {

  final CompareSession session;
  final FileCompareContext context;

  SelectAllAction2(FileCompareContext owner, SessionState sessionState, CompareSession compareSession) {

    super(sessionState);

    context = owner;
    session = compareSession;
  }

  @Override
  protected void runAction(@NotNull SessionState sessionState) {

    session.saveLeftOrRight();
  }

}
