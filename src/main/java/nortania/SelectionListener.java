/*
 * Selectable-item contract; setSelected also receives a list of changed widgets.
 */
package nortania;

import java.util.List;

public interface SelectionListener {
    void setSelected(boolean selected, List changedWidgets);

    boolean isSelected();
}
