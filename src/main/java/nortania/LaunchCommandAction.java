/*
 * Menu action for a shell verb. It starts an external process on the controller's executor and
 * reports a launch failure in a blocking dialog.
 */
package nortania;

import java.util.List;

import com.miratra.io.ProcessRunner;
import com.miratra.io.StreamException;

class LaunchCommandAction extends Action {

  private final String command;
  private final List arguments;
  final ActionMenuController owner;

  public LaunchCommandAction(ActionMenuController owner, String name, String command, List arguments) {

    super(name);

    this.owner = owner;

    this.command = command;
    this.arguments = arguments;
  }

  @Override
  protected void execute() {

    // The process starts off the calling thread; only arguments feed ProcessRunner, while command
    // appears only in the error text.
    owner.executor.execute(() -> {
      try {
        new ProcessRunner(arguments, owner.executor).execute();
      } catch (StreamException e) {

        SyncDialogs.runSyncBlocking(null,
            "Open",
            "Failed to launch command '" + getName() + "'.",
            "Launching the command\n\n" + command + "\n\nfailed. Details: " + e.getMessage(), false, owner.window);
      }
    });
  }
}
