/*
 * Action that is enabled only while its SyncFlag has a pending request; executing it turns that
 * request into the flag's cancellation.
 */
package nortania;

class ChangeWatcher extends Action {

  final SyncFlag owner;

  ChangeWatcher( SyncFlag owner ) {
    super();
    this.owner = owner;
  }

  @Override
  protected boolean computeEnabled() {
    return super.computeEnabled() && owner.isPending();
  }

  @Override
  protected void execute() {
    owner.markCancelled();
  }

}
