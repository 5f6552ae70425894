package nortania;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.ServerSocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.miratra.io.EncodingWriters;
import org.jetbrains.annotations.NotNull;

public class CommandClient {
  private static final Logger log = Log2.getLogger("sc.server");

  public static List request(int port, String commandName, int lineCount, String... queryLines) throws IOException {
    return request(port, commandName, lineCount, true, queryLines);
  }

  /**
   * lineCount is the minimum number of reply lines the caller needs; a reply with fewer lines
   * fails with an IOException rather than returning a short list.
   */
  public static List request(int port, String commandName, int lineCount, boolean toShutdown, String... queryLines) throws IOException {
    Socket socket = connect(port);

    try {
      OutputStream out = socket.getOutputStream();

      try {
        writeLine(commandName, out);
        String[] lineArray = queryLines;
        int length = queryLines.length;

        for(int i = 0; i < length; ++i) {
          String queryLine = lineArray[i];
          writeLine(queryLine, out);
        }

        out.flush();
        // Shutting down output gives the server end of stream after the query, which lets its
        // drain loop finish before it closes the connection. With toShutdown false, the server
        // keeps draining until this socket is closed in the finally block below.
        if (toShutdown) {
          socket.shutdownOutput();
        }

        BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));

        try {
          List lines = new ArrayList();

          int count;
          try {
            String countText = reader.readLine();
            if (countText == null) {
              throw new IOException("Protocol error: invalid line count (null)");
            }

            count = Integer.parseInt(countText);
          } catch (NumberFormatException e) {
            throw new IOException("Protocol error: invalid line count (" + e.getMessage() + ")");
          }

          // For example, sendCommand asks for 1 line, so a reply of "0" fails here with an
          // IOException. An AbstractParamsCommand sends that reply when its parameters end early.
          if (count < lineCount) {
            throw new IOException("Protocol error: less lines (" + count + ") than expected (" + lineCount + ")");
          }

          for(int ix = 0; ix < count; ++ix) {
            // Reply lines are taken as sent; they are not unescaped here.
            lines.add(Check.requireNonNull(reader.readLine()));
          }

          ArrayList result = (ArrayList)lines;
          return result;
        } finally {
          EncodingWriters.closeQuietly(reader);
        }
      } finally {
        EncodingWriters.closeQuietly(out);
      }
    } finally {
      EncodingWriters.closeQuietly(socket);
    }
  }

  public static Socket connect(int port) throws IOException {
    return new Socket("127.0.0.1", port);
  }

  public static void writeLine(String line, OutputStream out) throws IOException {
    // Escaping must leave the line free of '\n', because the newline written at the end is the
    // only line terminator the server's readLine recognises.
    String string = PropertyEscapes.escape(line, false);
    Check.assertTrue(!TextUtil.containsChar(string, '\n'));
    log.info("sending string " + string);

    for(int i = 0; i < string.length(); ++i) {
      char c = string.charAt(i);
      // Each char is written as one byte, so escaped text may only contain chars 0 to 255. For
      // example, "ab" goes out as the bytes 97, 98, 10.
      Check.assertTrue((c & 255) == c);
      out.write(c);
    }

    out.write(10);
  }

  public static boolean sendCommand(int port, String commandName, String... queryLines) {
    List lines;
    try {
      lines = request(port, commandName, 1, queryLines);
    } catch (IOException e) {
      log.error(e.getMessage(), e);
      return false;
    }

    // True only when the first reply line is exactly "ok"; a connection or protocol error is
    // logged and reported as false.
    return ((String)lines.get(0)).equals("ok");
  }

  // Tries the given port and the following ones until binding succeeds.
  public static ServerSocketChannel bindLocalServer(int defaultPort) throws IOException {
    IOException bindException = null;

    // The bound 0xFFFF is exclusive, so the last port tried is 65534. For example, defaultPort
    // 6000 with 6000 taken and 6001 free returns a channel bound to 6001 with a backlog of 50.
    for(int port = defaultPort; port < '\uffff'; ++port) {
      try {
        ServerSocketChannel serverChannel = ServerSocketChannel.open();
        serverChannel.socket().bind(new InetSocketAddress("127.0.0.1", port), 50);
        return serverChannel;
      } catch (IOException e) {
        // Only the first bind failure is kept, and it is the one reported in the final message.
        if (bindException == null) {
          bindException = e;
        }
      }
    }

    Check.requireNonNull(bindException);
    throw new IOException("Can't find free local port: " + bindException);
  }

  @NotNull
  public static String readLine(@NotNull InputStream in) throws IOException {
    StringBuilder line = new StringBuilder();
    int value = in.read();

    // Bytes are collected until byte 10, and each byte becomes one char before unescaping,
    // matching writeLine's one-byte-per-char output. End of stream before the newline raises
    // EOFException, so a partial last line is never returned.
    do {
      if (value < 0) {
        throw new EOFException("Unexpected end of stream");
      }

      if (value == 10) {
        return PropertyEscapes.unescape(line.toString());
      }

      line.append((char)value);
      value = in.read();
    } while(true);
  }

  /**
   * Shows an error dialog naming the user's identity, with its button labelled "Exit". Once
   * waitForStatus returns, it disposes the SWT display and exits the JVM with status 1.
   */
  public static void exitOnFatalError() {
    BlockingResultWaiter.waitForStatus(() -> {
      MessageDialog2 dialog = MessageDialog2.error("scServerUtilsFailedCreateLocalPort", UserIdentity.getEmail(), UserIdentity.getEmail() + " failed to create a local port.", "Please check your system's network settings and permissions.", true, SwtThreads.getUiHelper().getDefaultProvider(), new UiComponentType[0]);
      dialog.setOkLabel("Exit");
      return dialog;
    });
    SwtThreads.disposeDisplay();
    System.exit(1);
  }
}
