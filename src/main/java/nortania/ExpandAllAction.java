/*
 * Action whose execute calls expandAll on the tree it was given.
 */
package nortania;

class ExpandAllAction extends Action {
    final AbstractTree tree;
    ExpandAllAction(AbstractTree tree) {
        this.tree = tree;
    }
    @Override
    protected void execute() {
        tree.expandAll();
    }
}
