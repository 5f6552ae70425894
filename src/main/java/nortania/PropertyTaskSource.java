package nortania;

import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

class PropertyTaskSource implements TableDndHandler {

    /**
     * Create a new source with specified dialog.
     *
     * @param owner parent dialog
     */
    PropertyTaskSource(SystemPropertiesDialog owner) {
        this.owner = owner;
    }

    @Override
    public ObservableList getModel() {
        return owner.properties;
    }

    @Override
    public void execute(Object selectedItem, Runnable runnable) {
        runWithListener((SystemProperty) selectedItem, runnable);
    }

    @Override
    public void execute(@Nullable Object selectedItem, Consumer consumer) {
        addConsumer((SystemProperty) selectedItem, consumer);
    }

    /**
     * Run a task using a (currently) selected property as input.
     *
     * @param property property
     * @param runnable runnable
     */
    public void runWithListener(SystemProperty property, Runnable runnable) {
        new PropertyEditDialog(property, owner.parent)
                .open(new RunnableTask2(this, runnable));
    }

    /**
     * Does nothing for properties.
     *
     * @param scProperty SC property, may be {@code null}
     * @param consumer   consumer
     */
    public void addConsumer(@Nullable SystemProperty scProperty, Consumer consumer) {
    }

    final SystemPropertiesDialog owner;

}
