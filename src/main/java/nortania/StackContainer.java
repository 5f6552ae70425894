package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A container for {@link StackItem}s. At most one item is shown at a time, above the content control.
 */
public final class StackContainer {

    /*---- Members --------------------------------------------------*/

    final Composite host;
    private final Runnable relayoutAction;
    final List<StackItem> items = new ArrayList<>();
    @Nullable StackItem selected;

    /*---- Constructors ---------------------------------------------*/

    /**
     * Creates a new container.
     *
     * @param parent         parent composite to host this container
     * @param relayoutAction relayout action of this container
     */
    public StackContainer(Composite parent, Runnable relayoutAction) {
        this.relayoutAction = relayoutAction;

        host = WidgetFactory.createInheritingComposite(parent);
    }

    /*---- Getters --------------------------------------------------*/

    /** @return composite hosting this container */
    public Composite getHost() {
        return host;
    }

    /*---- Initialization ---------------------------------------------------*/

    /**
     * Adds the given item to this container.
     *
     * @param item the item to add
     * @return the given item
     */
    public StackItem addItem(@NotNull StackItem item) {
        Check.assertTrue(item.owner == null);
        item.owner = this;

        Composite container = WidgetFactory.createInheritingComposite(host);
        item.container = container;
        item.attach(container);
        items.add(item);

        return item;
    }

    /**
     * Lays out {@code control} below the selected item inside {@link #getHost()}.
     *
     * @param control    the content control; must be a child of the host
     * @param fitContent true to report only the content's size while no item is selected
     * @return the outer container
     */
    public Control wrapWithLayout(Control control, boolean fitContent) {
        Check.assertTrue(control.getParent() == host);
        host.setLayout(new StackLayout(this, control, fitContent));
        return host;
    }

    /*---- Operations -------------------------------------------------------*/

    /** Updates visible/invisible states after one of the items has changed. */
    final void updateSelection() {
        // Update selection
        StackItem newSelection = null;
        for (StackItem item : items) {
            if (item.acceptsSelection(newSelection == null) && newSelection == null) {
                newSelection = item;
            }
        }
        selected = newSelection;

        // Update visibility states
        if (selected != null) {
            ThemeSupport.setSkin(ThemeSupport.getSkin(selected.container), host);
        }
        for (StackItem item : items) {
            item.container.setVisible(item == newSelection);
        }

        // Re-layout
        host.requestLayout();
        host.redraw();
    }

}
