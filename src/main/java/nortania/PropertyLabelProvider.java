package nortania;

import org.jetbrains.annotations.NotNull;

class PropertyLabelProvider extends KeyedLabelProvider<SystemProperty> {

    /**
     * Create a new label provider with specific label provider key.
     *
     * @param labelProviderKey key
     */
    PropertyLabelProvider(SystemPropertiesDialog scPropertiesDialog, String labelProviderKey) {
        super(labelProviderKey);
        owner = scPropertiesDialog;
    }

    @Override
    public String getLabelText(@NotNull SystemProperty element) {
        return element.getLabel();
    }

    final SystemPropertiesDialog owner;
}
