/*
 * Collects a notification's action links in order and writes them after the body as one styled
 * row. Notification.fillText creates it with the notification's group id, passes it to render,
 * then calls renderTo once. A null list entry stands for a separator.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ActionCollector implements NotificationAction {
   private final String category;
   private final List actions = new ArrayList();

   public ActionCollector(@Nullable String groupId) {
      this.category = groupId;
   }

   @Override
   public void addRemindLater() {
      // Remind-later and never-again entries carry the fixed "General" category, so their titles
      // are translated from there and not from the notification's group.
      this.actions.add(new Triple("Remind me later", "remind-later", "General"));
   }

   @Override
   public void addNeverAgain() {
      this.actions.add(new Triple("Don't show again", "never-again", "General"));
   }

   @Override
   public void addAction(@NotNull String title, @NotNull String command) {
      // Custom actions take the constructor's group id as category; when that is null, the title
      // is written untranslated.
      this.actions.add(new Triple(title, command, this.category));
   }

   @Override
   public void addSeparator() {
      this.actions.add(null);
   }

   public void renderTo(ProcessingContext out) {
      // An empty list writes nothing, not even the leading blank lines.
      if (this.actions.isEmpty()) {
         return;
      }

      out.ensureNewlines(2);
      for (Triple item : (List<Triple>)this.actions) {
         // a null entry marks a separator; non-breaking spaces keep each label on one line
         if (item == null) {
            out.append("\u00a0|\u00a0");
         } else {
            String actionTitle = (String)Check.requireNonNull(item.first);
            if (item.third != null) {
               actionTitle = Translations.translateInternal((String)item.third, actionTitle, true, UiComponentType.notificationTitle, null);
            }

            out.appendStyled(actionTitle.replace(' ', '\u00a0'), (String)Check.requireNonNull(item.second));
         }
      }

   }
}
