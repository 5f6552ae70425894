package nortania;

/**
 * Shows the provider menu of the owning {@link MenuButton}, if it has one.
 */
class DockLayoutUpdater extends Action {
    final MenuButton owner;

    DockLayoutUpdater(MenuButton owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected boolean computeEnabled() {
        return super.computeEnabled() && owner.menuProvider != null;
    }
    
    @Override
    protected void execute() {
        if (owner.menuProvider != null) {
            PopupMenus.showProviderMenu(owner.button, owner.menuProvider);
        }
    }
}
