/*
 * Base for commands whose request carries a fixed number of parameter lines after the command
 * name. execute reads exactly lineCount lines from the stream passed on by the connection handler.
 * It unescapes each line, maps empty ones to null and passes them to the subclass's handle, then
 * replies with the single line "ok". If the input ends early it replies with an empty list
 * instead.
 */
package nortania;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractParamsCommand implements Command {
  private final int lineCount;

  @Override
  @NotNull
  public final List execute(SocketChannel channel, InputStream in) {
    List lines = new ArrayList();

    try {
      BufferedReader reader = new BufferedReader(new InputStreamReader(in));

      for (int ix = 0; ix < this.lineCount; ++ix) {
        String line = reader.readLine();
        if (log.isEnabled()) {
          log.trace("In: " + line);
        }

        // Running out of input is treated as a protocol failure. For example, lineCount 3 with two
        // lines sent gives "Expected 3 lines but got only 2"; the catch below then returns an
        // empty reply, which CommandClient.sendCommand turns into false.
        if (line == null) {
          throw new IOException("Expected " + this.lineCount + " lines but got only " + ix);
        }

        // Empty lines reach handle as null entries, so handle must accept nulls in params.
        lines.add(TextUtil.emptyToNull(PropertyEscapes.unescape(line)));
      }

      this.handle(lines);
      return Collections.singletonList("ok");
    } catch (IOException e) {
      log.info("Unexpected end of socket input during params reading.", e);
      return Collections.emptyList();
    }
  }

  protected AbstractParamsCommand(int lineCount) {
    this.lineCount = lineCount;
  }

  protected abstract void handle(@NotNull List<String> params);
}
