/*
 * Action that, when executed, calls doubleClick on the wrapped DoubleClickable and discards its
 * boolean result.
 */
package nortania;

class DoubleClickAction extends Action {

    final AbstractTree tree;
    final DoubleClickable action;

    DoubleClickAction(AbstractTree tree, DoubleClickable action) {
        this.tree = tree;
        this.action = action;
    }

    @Override
    protected void execute() {
        action.doubleClick();
    }
}
