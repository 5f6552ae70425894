package nortania;

class RefreshAction3 extends Action {
    final AcceleratorsDialog owner;

    RefreshAction3(AcceleratorsDialog owner) {
        this.owner = owner;
    }

    @Override
    protected void execute() {
        this.owner.shortcutTable.refresh();
    }
}
