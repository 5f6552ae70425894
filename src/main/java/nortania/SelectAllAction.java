/*
 * Action that calls selectAll on the tree's inner tree field, then on the AbstractTree itself.
 */
package nortania;

class SelectAllAction extends Action {
    final AbstractTree tree;
    SelectAllAction(AbstractTree tree) {
        this.tree = tree;
    }
    @Override
    protected void execute() {
        tree.tree.selectAll();
        tree.selectAll();
    }
}
