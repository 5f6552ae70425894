/*
 * Label column for actions. Rich text shows an optional colored description prefix, then the name,
 * and when the system property is set also the action id. The plain text from format is the name
 * alone.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class InfoLabelProvider extends ComparatorTemplate {
    private final ColorRef infoKey = new ColorRef("info");
    /**
     * Read once for each instance, when the instance is created.
     */
    private final boolean showId = SystemProperties.getBoolean("accelerators.showId", false);
    final KeyboardShortcutsPanel owner;

    InfoLabelProvider(KeyboardShortcutsPanel owner, String title) {
        super(title);
        this.owner = owner;
    }

    public String getLabelText(@NotNull ActionEntry2 entry) {
        return entry.node.getName();
    }

    protected void fillLabel(@NotNull ActionEntry2 entry, @NotNull ProcessingContext context) {
        String description = entry.node.getDescription();
        if (description != null) {
            // Example: description "Edit" and name "Copy" render as a colored "Edit: " followed by
            // "Copy".
            context.appendColored(description + ": ", this.infoKey);
        }

        context.append(entry.node.getName());
        if (this.showId) {
            // The raw id is appended in the info color, after a space.
            context.appendColored(" " + entry.actionId.getValue(), this.infoKey);
        }

    }

    @Override
    protected void fillText(@NotNull Object entry, @NotNull ProcessingContext context) {
        this.fillLabel((ActionEntry2)entry, context);
    }

    @Override
    public String format(@NotNull Object entry) {
        return this.getLabelText((ActionEntry2)entry);
    }
}
