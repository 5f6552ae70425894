/*
 * Composite tied to a table view that registers itself with the shared disposer and counts as
 * satisfied while the view has at least one item.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;

class OwnerComposite extends Composite implements Condition {
    final AbstractTableView owner;

    protected OwnerComposite(AbstractTableView owner, Composite parent, int style) {
        super(parent, 537133056 | style);
        this.owner = owner;
        SwtThreads.getDisposer().register(this);
    }

    @Override
    public boolean isSatisfied() {
        return this.owner.getItemCount() > 0;
    }
}
