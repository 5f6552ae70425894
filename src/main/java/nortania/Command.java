/*
 * Contract for a named request that the command server dispatches by matching getName against the
 * first line received; execute returns the reply lines.
 */
package nortania;

import java.io.InputStream;
import java.nio.channels.SocketChannel;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface Command {
  Logger log = Log2.getLogger("sc.server");

  @NotNull
  String getName();

  @NotNull
  List execute(SocketChannel channel, InputStream in);
}
