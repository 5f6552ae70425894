/*
 * Wraps the given processing context in a NotificationContent and hands it to the body callback.
 * Plain and bold text pass through Translations.translateInternal with the group id, UI component
 * type and composite before reaching the output. Spacing is forwarded unchanged.
 */
package nortania;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Renders a notification body with its texts translated in the context of the notification's group.
 */
final class GroupRenderer {
  private GroupRenderer() {
  }

  static void render(@NotNull UiComponentType type, @Nullable Composite composite, @NotNull String groupId,
                     @NotNull ProcessingContext out, @NotNull Consumer<NotificationContent> body) {
    body.accept(new NotificationContent() {
      @Override
      public void addText(@NotNull String text) {
        // Plain and bold text use the same translation call with the same false flag; only the
        // output method differs.
        out.addText(Translations.translateInternal(groupId, text, false, type, composite));
      }

      @Override
      public void addBold(@NotNull String text) {
        out.addBold(Translations.translateInternal(groupId, text, false, type, composite));
      }

      @Override
      public void addSpacing(int lines) {
        out.addSpacing(lines);
      }
    });
  }
}
