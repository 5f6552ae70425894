/*
 * Stand-in for the licence server (not the real service): it answers every request with
 * 403 Forbidden and a JSON error, so every activation, evaluation or licence request is refused.
 * Run: java stubs/LicenseServerStub.java [PORT] and point the program at it with
 * -Dnortania.licenseServer.url=http://127.0.0.1:PORT/ (default port 8765). It listens on loopback only.
 */

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class LicenseServerStub {
  public static void main(String[] args) throws IOException {
    final int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
    final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", exchange -> {
      try (InputStream in = exchange.getRequestBody()) {
        in.readAllBytes();
      }
      System.out.println("refused " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
      final byte[] body = "{\"errorCode\":\"DENIED\",\"message\":\"Licence requests are refused by this stand-in.\"}"
          .getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().add("Content-Type", "application/json");
      exchange.sendResponseHeaders(403, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
    System.out.println("licence server stand-in refusing on http://127.0.0.1:" + port + "/");
  }
}
