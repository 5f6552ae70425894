package nortania;

/**
 * Attaches to a {@link Setting2} and updates its matching {@link DockContent}.
 */
class DockContentBinding implements SettingListener {
    final DockContent owner;

    DockContentBinding(DockContent owner) {
        this.owner = owner;
    }
    
    @Override
    public void onValueChanged() {
        owner.containerItem.setDisplayName(owner.contentFactory.getValue());
    }

    @Override
    public void onDirtyChanged() {
        owner.updateSelection();
    }
}
