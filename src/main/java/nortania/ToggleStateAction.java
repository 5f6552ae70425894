/*
 * A checkable action that flips its checked state on each run and passes the new state to the
 * owning FileSession as its synchronized setting.
 */
package nortania;

final class ToggleStateAction extends Action {

    private final FileSession owner;

    public ToggleStateAction(FileSession owner) {
        this.owner = owner;
        setCheckable(true);
    }

    @Override
    protected void execute() {
        boolean newState = !isChecked();
        setChecked(newState);
        owner.setSynchronized(newState);
    }
}
