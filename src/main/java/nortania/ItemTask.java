/*
 * Action that, when executed, runs the owner's update check with UI, passing along the connection
 * opener and shell provider it was given.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class ItemTask extends Action {
   private final UpdateChecker owner;
   private final ConnectionOpener resource;
   private final ShellProvider callback;

   public ItemTask(@NotNull UpdateChecker owner, @NotNull ConnectionOpener resource, @NotNull ShellProvider callback) {
      this.owner = owner;
      this.resource = resource;
      this.callback = callback;
   }

   protected void execute() {
      this.owner.checkForNewVersionWithUi(this.resource, this.callback);
   }
}
