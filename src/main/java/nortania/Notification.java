/*
 * Base for notifications, holding an identity (name and variant), severity, message, optional
 * target group and the events object that receives removals and actions. Subclasses draw the body
 * and add actions in render. fillText wraps that call so the actions land in an ActionCollector
 * and are written after the body. User commands come back through performAction. dismiss,
 * dismissWith and remindLater each end in dispatch, which reports a key to the events object.
 */
package nortania;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Notification {
   @Nullable
   private final String groupId;
   private final String name;
   private final String variant;
   private final String message;
   private final NotificationSeverity type;
   private final NotificationGroup group;
   private final boolean dismissable;
   private final NotificationEvents dispatcher;
   /**
    * No constructor sets this, so it is 0 until setPriority is called.
    */
   private int priority;

   public abstract void render(@NotNull NotificationContent area, @NotNull NotificationAction actions);

   public static String commandId(String action) {
      // Prefixes an action name, so commandId("open") gives "command-open".
      return "command-" + action;
   }

   protected Notification(
      @NotNull String name,
      @Nullable String variant,
      @NotNull String message,
      @NotNull NotificationSeverity type,
      @Nullable NotificationGroup group,
      boolean dismissable,
      @NotNull NotificationEvents dispatcher
   ) {
      // Without a group id, showActions renders the body directly and custom action titles stay
      // untranslated.
      this(null, name, variant, message, type, group, dismissable, dispatcher);
   }

   protected Notification(
      @Nullable String groupId,
      @NotNull String name,
      @Nullable String variant,
      @NotNull String message,
      @NotNull NotificationSeverity type,
      @Nullable NotificationGroup group,
      boolean dismissable,
      @NotNull NotificationEvents dispatcher
   ) {
      this.groupId = groupId;
      this.name = name;
      this.variant = variant;
      this.message = message;
      this.type = type;
      this.group = group;
      this.dismissable = dismissable;
      this.dispatcher = dispatcher;
   }

   @Override
   public String toString() {
      StringBuilder msg = new StringBuilder();
      msg.append(this.type);
      msg.append(" [");
      // The id joins name and variant with a dash, e.g. update-beta; a null variant gives
      // update-null.
      msg.append(this.getId());
      msg.append("] ");
      if (this.group != null) {
         msg.append("(to: ");
         msg.append(this.group.toString());
         msg.append(") ");
      }

      msg.append(this.message);
      return msg.toString();
   }

   void fillText(@NotNull ProcessingContext out) {
      ActionCollector gen = new ActionCollector(this.groupId);
      // The body must be rendered before renderTo, so the action row follows it.
      this.showActions(out, gen);
      gen.renderTo(out);
   }

   protected void showActions(@NotNull ProcessingContext out, @NotNull NotificationAction onBody) {
      if (this.groupId != null) {
         // With a group id the body is drawn inside a GroupRenderer area for that group; otherwise
         // the context itself is the target and must also be a NotificationContent.
         GroupRenderer.render(UiComponentType.notificationMessage, null, this.groupId, out, (Consumer<NotificationContent>)area -> this.render(area, onBody));
      } else {
         this.render((NotificationContent)out, onBody);
      }
   }

   public void removeFromDispatcher() {
      this.dispatcher.onRemoved(this);
   }

   public int getPriority() {
      return this.priority;
   }

   public void setPriority(int priority) {
      this.priority = priority;
   }

   @Nullable
   public final String getGroupId() {
      return this.groupId;
   }

   @NotNull
   final String getId() {
      return this.name + "-" + this.variant;
   }

   @NotNull
   public final String getName() {
      return this.name;
   }

   @NotNull
   public final String getMessage() {
      return this.message;
   }

   public final NotificationSeverity getType() {
      return this.type;
   }

   @Nullable
   public final NotificationGroup getGroup() {
      return this.group;
   }

   public final boolean isDismissable() {
      return this.dismissable;
   }

   /**
    * Only remind-later and never-again are acted on there; other commands do nothing unless a
    * subclass overrides this.
    */
   public void performAction(@NotNull String command) {
      NotificationAction.handleChoice(command, this);
   }

   protected void remindLater() {
      NotificationAction.dismissNotification(this);
   }

   public void dismiss() {
      this.dismissWith(false);
   }

   public final void dismissWith(boolean dismissible) {
      // Key -1 marks a permanent dismissal (never again) and 0 a plain one; dismiss and
      // remindLater both send 0.
      this.dispatch(dismissible ? -1 : 0);
   }

   public void dispatch(int key) {
      this.dispatcher.onActionTaken(this, key);
   }
}
