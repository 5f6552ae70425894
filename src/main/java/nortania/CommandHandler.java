/*
 * Serves one accepted connection. It switches the channel to non-blocking mode, reads the command
 * name through a polling stream, runs the first registered command with that name, and writes its
 * reply as a count line followed by the lines. It then waits for the client to finish sending
 * before the finally block closes the channel; I/O errors are logged and end the connection.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;

import com.miratra.io.ChannelOutputStream;
import com.miratra.io.EncodingWriters;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CommandHandler extends SafeRunnable {
  private final SocketChannel channel;
  private final List commands;

  public CommandHandler(@NotNull SocketChannel channel, @NotNull List commands) {
    this.channel = channel;
    this.commands = commands;
  }

  @Override
  protected void doRun() {
    try {
      try {
        // In non-blocking mode an empty read returns 0, which ChannelInputStream and drainInput
        // handle by sleeping and retrying.
        this.channel.configureBlocking(false);
        InputStream in = wrapChannel(this.channel);
        String commandName = CommandClient.readLine(in);
        Command command = this.findCommand(commandName);
        if (command != null) {
          Command.log.info("Received command '" + commandName + "'");
          List lines = command.execute(this.channel, in);
          this.writeResponse(lines);
        } else {
          Command.log.warn("Ignoring not (yet) known command '" + commandName + "'");
        }

        this.drainInput();
      } finally {
        EncodingWriters.closeQuietly(this.channel);
      }
    } catch (IOException e) {
      Command.log.warn("error processing command", e);
    }

  }

  @Nullable
  private Command findCommand(String commandName) {
    Iterator it = this.commands.iterator();

    Command command;
    // Scans the snapshot in registration order, so with duplicate names the first registered
    // command wins; no match returns null.
    do {
      if (!it.hasNext()) {
        return null;
      }

      command = (Command)it.next();
    } while(!command.getName().equals(commandName));

    return command;
  }

  // Reads and discards the remaining input until the peer closes the connection.
  private void drainInput() {
    ByteBuffer raw = ByteBuffer.allocate(1);

    try {
      // Each pass reads at most one byte and then sleeps 100 ms, whether or not a byte arrived. A
      // read of -1 (the peer shut down output or closed) or an exception ends the wait.
      while(this.channel.read(raw) >= 0) {
        raw.clear();
        ThreadUtil.sleepSeconds(0.1D);
      }
    } catch (IOException ignored) {
    }

  }

  private void writeResponse(List lines) throws IOException {
    OutputStreamWriter out = new OutputStreamWriter(new ChannelOutputStream(this.channel), StandardCharsets.UTF_8);

    try {
      // For example, ["ok"] is sent as "1\nok\n"; a null list is sent as "0\n".
      if (lines != null) {
        out.write(lines.size() + "\n");
        Iterator it = lines.iterator();

        while(it.hasNext()) {
          String line = (String)it.next();
          if (Command.log.isEnabled()) {
            Command.log.trace("Out: " + line);
          }

          out.write(line);
          out.write("\n");
        }
      } else {
        out.write("0\n");
      }
    } finally {
      // The writer is only flushed, not closed, so the channel stays open until doRun's finally
      // closes it after draining.
      out.flush();
    }

  }

  @NotNull
  private static InputStream wrapChannel(ReadableByteChannel channel) {
    return new ChannelInputStream(channel);
  }
}
