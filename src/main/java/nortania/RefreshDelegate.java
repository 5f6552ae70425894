/*
 * Action that runs its ActionButton's onAction each time it executes.
 */
package nortania;

class RefreshDelegate extends Action {

    final ActionButton outer;

    RefreshDelegate(ActionButton abc) {
        outer = abc;
    }

    @Override
    protected void execute() {
        outer.onAction();
    }
}
