/*
 * Button action that asks its ProgressDialog to stop, which marks the running task cancelled.
 */
package nortania;

class StopButtonAction extends BaseAction {
    final ProgressDialog owner;

    StopButtonAction(ProgressDialog owner, String s) {
        super(s);
        this.owner = owner;
    }

    @Override
    protected void execute() {
        owner.onStop();
    }
}
