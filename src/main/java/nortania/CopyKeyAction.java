/*
 * Copies the keys of the selected system properties to the clipboard, one key per line. The action
 * is enabled only while the selection holds at least one item. execute hands the selection to
 * copyKeys, which joins the keys and passes the text to SwtThreads.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class CopyKeyAction extends SelectionFilterAction {

    /**
     * Create a new copy key action with specified selection provider.
     *
     * @param selection selection to filter
     */
    CopyKeyAction(SystemPropertiesDialog scPropertiesDialog, ViewSelection selection) {
        super(selection);
        owner = scPropertiesDialog;
        setText("Copy Key");
        update();
    }

    @Override
    protected boolean isApplicable(@NotNull ViewSelection value) {
        return super.isApplicable(value) && (value.size() > 0);
    }

    protected void copyKeys(@NotNull ViewSelection items) {
        List<SystemProperty> propertyKeys = (List) items.getUnmodifiableItems();
        if (propertyKeys.isEmpty()) {
            return;
        }
        StringBuilder b = new StringBuilder();
        for (SystemProperty property : propertyKeys) {
            // The newline goes before every key except the first, so keys a and b give "a\nb" with
            // no trailing separator.
            if (b.length() > 0) {
                b.append('\n');
            }
            b.append(property.getKey());
        }
        SwtThreads.copyToClipboard(b.toString());
    }

    @Override
    protected void execute(@NotNull Object selection) {
        copyKeys((ViewSelection) selection);
    }

    final SystemPropertiesDialog owner;
}
