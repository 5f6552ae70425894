/*
 * Edit action for the properties dialog that adds one rule to the checks of EditAction: it is
 * enabled only when getSingleItem yields a property that is not read-only.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class EditablePropertyFilter extends EditAction {

    EditablePropertyFilter(SystemPropertiesDialog scPropertiesDialog, ViewSelection selection, EditableListModel queue) {
        super(selection, queue);
        owner = scPropertiesDialog;
    }

    @Override
    protected boolean isApplicable(@NotNull ViewSelection items) {
        if (!super.isApplicable(items)) {
            return false;
        }
        SystemProperty selectedSingleProperty = (SystemProperty) items.getSingleItem();
        // A null single item means there is no single property to edit, so the action stays
        // disabled.
        return (selectedSingleProperty != null)
                && !selectedSingleProperty.isReadOnly();
    }

    final SystemPropertiesDialog owner;
}
