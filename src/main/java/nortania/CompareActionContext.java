package nortania;

/** Action context of a file compare session: blocked while a long operation runs, notifies its actions on change. */
public final class CompareActionContext extends ListenedContextTarget {
  private boolean blocked;

  /** @return true while a long operation (loading, saving) runs and the compare actions are unavailable. */
  public boolean isBlocked() {
    return blocked;
  }

  /** @return true if the session is busy and offers no file context. */
  public boolean isFinished() {
    return blocked;
  }

  public void setFiltered(boolean blocked) {
    if (this.blocked == blocked) {
      return;
    }
    this.blocked = blocked;
    fireChanged();
  }
}
