/*
 * A TabContainer backed by a ControlPanel created in the given parent, forwarding tab selection to
 * it and giving each tab a padded body composite.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class PanelView extends TabContainer {
    private final ControlPanel delegate;

    PanelView(@NotNull Composite parent) {
        delegate = new ControlPanel(parent);
    }

    @NotNull
    @Override
    public Control getControl() {
        return delegate;
    }

    @NotNull
    @Override
    public Composite addTab(String label) {
        Composite tabBody = createPanel();
        delegate.addTab(label, tabBody);
        return tabBody;
    }

    @NotNull
    public Composite createPanel() {
        Composite panel = WidgetFactory.createInheritingComposite(delegate);
        // Padding scales with screen density at 6 times the DPI factor, so a factor of 2 gives 12.
        panel.setLayout(new PaddedLayout(Metrics.getDpiFactorOf(panel) * 6));
        return panel;
    }

    @Override
    public int getSelectionIndex() {
        return delegate.getSelectionIndex();
    }

    @Override
    public void setSelectionIndex(int index) {
        delegate.setSelectionIndex(index);
    }

    @Override
    public void addSelectionListener(ChangeListener4 listener) {
        // Listeners receive this view rather than the ControlPanel that fired, so callers only
        // deal with the TabContainer.
        delegate.addSelectionListener(source -> listener.notifyChanged(this));
    }
}
