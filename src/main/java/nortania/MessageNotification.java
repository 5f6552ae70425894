/*
 * A notification whose content is a single text message stored at construction, with the
 * UpdateCheck owner kept in a field.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class MessageNotification extends Notification {
    MessageNotification(
            @NotNull UpdateCheck owner, @NotNull String id, @NotNull String title, @NotNull String body, @NotNull NotificationSeverity severity, @NotNull NotificationGroup group, boolean recurring, @Nullable NotificationEvents events, @NotNull String message) {
        super(id, title, body, severity, group, recurring, events);
        this.owner = owner;
        this.message2 = message;
    }

    final UpdateCheck owner;
    final String message2;

    @Override
    public void render(@NotNull NotificationContent renderer, @NotNull NotificationAction actions) {
        // Only the message is written. The actions argument is left untouched, so no buttons
        // appear.
        renderer.addText(message2);
    }

}
