/*
 * Accept loop for the local command protocol. Each accepted connection is handed to the executor
 * as a CommandHandler carrying a copy of the currently registered commands. Registration and the
 * copy both lock the command list, so commands can be added from other threads while the loop
 * runs.
 */
package nortania;

import java.io.IOException;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

public final class CommandServer extends SafeThread {
  private final ServerSocketChannel serverChannel;
  private final Executor executor;
  private final List commands = new ArrayList();
  private final Logger log;

  public CommandServer(@NotNull ServerSocketChannel serverChannel, @NotNull Executor executor, @NotNull Logger log) {
    super("Command-Server");
    this.serverChannel = serverChannel;
    this.executor = executor;
    this.log = log;
  }

  @Override
  protected void doRun() {
    while(true) {
      try {
        SocketChannel connectionChannel = this.serverChannel.accept();
        this.log.debug("Accepted connection");
        List commands;
        synchronized(this.commands) {
          // The snapshot keeps each handler's command set fixed; a command registered after this
          // point is seen only by later connections.
          commands = new ArrayList(this.commands);
        }

        this.executor.execute(new CommandHandler(connectionChannel, commands));
      } catch (IOException e) {
        this.log.error(e.getMessage(), e);
      }
    }
  }

  public void registerCommand(@NotNull Command command) {
    synchronized(this.commands) {
      this.commands.add(command);
    }
  }
}
