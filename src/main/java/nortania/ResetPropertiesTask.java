/*
 * Runs when the reset is confirmed: it sets each string, integer and boolean property in the set
 * back to its default value. After the loop it fires a single change on the dialog's property list
 * for the whole batch.
 */
package nortania;

import java.util.Set;

class ResetPropertiesTask extends ChoiceHandler {

    ResetPropertiesTask(ResetPropertiesAction availabilityChecker, Set<SystemProperty> properties) {
        this.owner = availabilityChecker;
        this.keys = properties;
    }

    @Override
    protected void onConfirm() {
        for (SystemProperty property : keys) {
            if (property instanceof StringSystemProperty stringProp) {
                stringProp.setValue(stringProp.getDefaultValue());
            } else if (property instanceof IntegerSystemProperty intProp) {
                intProp.setValue(intProp.getDefaultValue());
            } else if (property instanceof BooleanSystemProperty boolProp) {
                boolProp.setValue(boolProp.getDefaultValue());
            } else {
                // Any other property type raises UnknownValueException; properties reset before it
                // keep their defaults and no change is fired.
                throw new UnknownValueException();
            }
        }
        owner.owner.properties.fireChanged();
    }

    final Set<SystemProperty> keys;
    final ResetPropertiesAction owner;
}
