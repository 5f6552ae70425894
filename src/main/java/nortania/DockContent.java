package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * Wraps a {@link Setting2} as content of a dock container.
 */
final class DockContent {
    final DockManager manager;
    final Setting2 contentFactory;
    final Control wrapper;
    final Control titleControl;
    
    /**
     * The layout item displaying this content.
     */
    protected LayoutItem layoutHost;
    
    /**
     * The current container we're in, if any.
     */
    private DockContainer container;
    
    /**
     * The current item we're in, if any.
     */
    HeaderCell containerItem;

    
    DockContent(DockManager manager, Setting2 contentFactory, Composite parent) {
        assert contentFactory != null;
        assert parent != null;
        
        this.manager = manager;
        this.contentFactory = contentFactory;
        
        Composite wrapper = new Composite(parent, SWT.NO_BACKGROUND);
        wrapper.setData("miratra.border", parent.getData("miratra.border"));
        Control control = contentFactory.createControl(wrapper);
        BorderManager.create(wrapper).addFill(control);
        
        this.wrapper = wrapper;
        this.titleControl = contentFactory.createExtraControl(parent);
        contentFactory.onChanged();
    }
    
    @Override
    public String toString() {
        return contentFactory.getKey();
    }
    
    /**
     * Attaches the wrapper of this content to the given composite.
     * 
     * @param newParent the composite to move the controls to
     */
    protected void reparent(Composite newParent) {
        if (wrapper.getParent() != newParent) {
            wrapper.setParent(newParent);
        }

        if (titleControl != null && titleControl.getParent() != newParent) {
            titleControl.setParent(newParent);
        }
        containerItem = null;
        container = null;
    }
    
    /**
     * Adds the wrapper of this content to the given container,
     * creates a container item, and handles its selection, default
     * selection and close events.
     * 
     * @param newContainer container to add to
     * @param activate true to activate the container
     */
    @SuppressWarnings("AssignmentToMethodParameter")
    protected void attach(@NotNull DockContainer newContainer, boolean activate) {
        assert newContainer != null;
        Check.assertTrue(container == null);
        container = newContainer;

        wrapper.setParent(newContainer);
        if (titleControl != null) {
            titleControl.setParent(newContainer);
        }
        containerItem = newContainer.addItem(contentFactory.getDefaultValue(), wrapper, titleControl, !contentFactory.canReset(), contentFactory.isValid());
        containerItem.setDisplayName(contentFactory.getValue());
        if (activate) {
            newContainer.selectItem(containerItem);
        }
        
        Listener containerListener = new Listener() {
            @Override
            public void handleEvent(Event e) {
                if (e.data != containerItem) {
                    return;
                }
                if (e.type == SWT.Selection) {
                    newContainer.selectItem(containerItem);
                    layoutHost.getOwner().setSelectedId(layoutHost.getId());
                    manager.fireLayoutChanged();
                    return;
                }
                if (e.type == SWT.DefaultSelection) {
                    manager.setActiveContent(manager.activeId != null ? null : contentFactory.getKey());
                    return;
                }
                if (e.type != SWT.Close) {
                    return;
                }
                if (!contentFactory.isValid()) {
                    return;
                }
                manager.unpin(contentFactory.getKey());
                if (manager.registrar == null) {
                    return;
                }
                manager.registrar.register(contentFactory);
            }
        };
        newContainer.addListener(SWT.Selection, containerListener);
        newContainer.addListener(SWT.Close, containerListener);
        newContainer.addListener(SWT.DefaultSelection, containerListener);
        
        SettingListener contentListener = new DockContentBinding(this);
        contentListener.onValueChanged();
        contentListener.onDirtyChanged();
        contentFactory.setListener(contentListener);
        
        newContainer.addListener(SWT.Dispose, new Listener() {
            @SuppressWarnings("AssignmentToMethodParameter")
            @Override
            public void handleEvent(Event e) {
                contentFactory.clearListener(contentListener);
                containerItem = null;
                container = null;
            }
        });
    }
    
    @NotNull
    protected Control getContainer() {
        assert container != null;
        return container;
    }
    
    /**
     * Selects the item of this content in its container, lets the content
     * prepare its control and updates the selection state.
     */
    protected void selectInContainer() {
        container.selectItem(containerItem);
        contentFactory.prepareControl(wrapper);
        updateSelection();
    }
    
    /**
     * Updates the container's state and skin from the dirty flag.
     */
    final void updateSelection() {
        container.setSelected(contentFactory.isDirty());
        ThemeSupport.setSkin(contentFactory.isDirty() ? 
                "selected" : null, container);
    }
}
