/*
 * Action whose execute calls collapseAll on the tree it was given.
 */
package nortania;

class CollapseAllAction extends Action {
    final AbstractTree tree;
    CollapseAllAction(AbstractTree tree) {
        this.tree = tree;
    }
    @Override
    protected void execute() {
        tree.collapseAll();
    }
}
