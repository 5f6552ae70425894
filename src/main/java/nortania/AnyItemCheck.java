/*
 * Enables the WidgetEnabler targets while any listed item is both enabled and selected, stopping
 * at the first match; an empty list yields false, and every element must be a RadioOption2.
 */
package nortania;

import java.util.Iterator;
import java.util.List;

class AnyItemCheck extends WidgetEnabler {
    final List items;

    AnyItemCheck(List targets, Rule[] listeners, List
            items) {
        super(targets, listeners);
        this.items = items;
    }

    @Override
    protected boolean shouldEnable() {
        Iterator iterator = items.iterator();

        RadioOption2 item;
        do {
            if (!iterator.hasNext()) {
                return false;
            }
            item = (RadioOption2) iterator.next();
        } while (!(item.isEnabled() && item.isSelected()));

        return true;
    }
}
