/*
 * Menu action that copies the controller's selection; it is enabled only if the selection was
 * non-empty when the action was built.
 */
package nortania;

class CopyAction2 extends Action {
    final TextSearchController owner;

    CopyAction2(TextSearchController owner, String s) {
        super(s);
        this.owner = owner;
        setEnabled(owner.selectionStart.offset != owner.selectionEnd.offset || owner.selectionStart.charIndex != owner.selectionEnd.charIndex);
    }

    @Override
    protected void execute() {
        owner.copySelection();
    }
}
