package nortania;

class ChangeWatcher extends Action {

  final SyncFlag owner;

  ChangeWatcher( SyncFlag owner ) {
    super();
    this.owner = owner;
  }

  @Override
  protected boolean canRun() {
    return super.canRun() && owner.isPending();
  }

  @Override
  protected void onRun() {
    owner.markCancelled();
  }

}
