package nortania;

import org.jetbrains.annotations.NotNull;

class SelectNoneAction extends SaveTaskBase<SessionState> {

  final CompareSession session;
  final FileCompareContext context;

  SelectNoneAction(FileCompareContext owner, SessionState sessionState, CompareSession compareSession) {

    super(sessionState);

    context = owner;
    session = compareSession;
  }

  @Override
  protected void runAction(@NotNull SessionState sessionState) {

    session.copyLeftToRight();
  }

}
