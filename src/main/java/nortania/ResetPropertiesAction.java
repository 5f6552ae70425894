/*
 * Asks for confirmation before resetting the selected system properties to their defaults. The
 * action is enabled only for a non-empty selection. execute calls reset, which builds the dialog
 * text for one property or for many. It then opens a ConfirmationDialog on the owner's parent
 * window with a ResetPropertiesTask carrying the selected set, so the reset itself happens only on
 * confirmation.
 */
package nortania;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class ResetPropertiesAction extends SelectionFilterAction {

    /**
     * Create a new reset properties action.
     *
     * @param selection selection to filter
     */
    ResetPropertiesAction(SystemPropertiesDialog scPropertiesDialog, ViewSelection selection) {
        super(selection);
        owner = scPropertiesDialog;

        setText(Messages.get("Reset"));
        // 90 is the key code of 'Z'
        setShortcut(Shortcut.of(KeyModifiers.primaryModifier, 90));

        update();
    }

    @Override
    protected boolean isApplicable(@NotNull ViewSelection value) {
        final boolean applicable = super.isApplicable(value);
        return applicable && (value.size() > 0);
    }

    protected void reset(@NotNull ViewSelection selection) {
        Set<SystemProperty> properties = (Set) selection.getItems();
        if (properties.isEmpty()) {
            return;
        }
        String title;
        String question;
        String info = null;
        // With one property the question names its key; with, say, three it reads "reset 3 system
        // properties". Either way the info text says the change takes effect after a restart.
        if (properties.size() == 1) {
            title = "Reset Properties";
            question = "Do you want to reset property '" + properties.iterator().next().getKey() + "' to its default?";
            info = "The new value will be active after restarting " + AppInfo.getAppName() + ".";
        } else {
            title = "Reset Properties";
            question = "Do you want to reset " + properties.size() + " system properties to their defaults?";
            info = "The new values will be active after restarting " + AppInfo.getAppName() + ".";
        }
        ConfirmationDialog conf = new ConfirmationDialog(
                title,
                question,
                info,
                null,
                "Reset",
                false, owner.parent);
        conf.open(new ResetPropertiesTask(this, properties));
    }

    @Override
    protected void execute(@NotNull Object selection) {
        reset((ViewSelection) selection);
    }

    final SystemPropertiesDialog owner;
}
