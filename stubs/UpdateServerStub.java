/*
 * Stand-in for the update server (not the real service): it serves the files of the folder it is
 * given, GET path -> FOLDER/path, and answers 404 for anything that is not there.
 * Run: java stubs/UpdateServerStub.java FOLDER [PORT] (default port 8767) and point the program at it
 * with -Dnortania.updateCheck.latestBuildUrl=http://127.0.0.1:PORT/FILE and
 * -Dnortania.updateCheck.repositoryBaseUrl=http://127.0.0.1:PORT (no trailing slash). It listens on loopback only.
 */

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public final class UpdateServerStub {
  public static void main(String[] args) throws IOException {
    final Path folder = Path.of(args[0]).toAbsolutePath().normalize();
    final int port = args.length > 1 ? Integer.parseInt(args[1]) : 8767;
    final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", exchange -> {
      final Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
      final boolean found = file.startsWith(folder) && Files.isRegularFile(file);
      System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (found ? " -> " + file : " -> 404"));
      if (!found) {
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
        return;
      }
      exchange.sendResponseHeaders(200, Files.size(file));
      try (OutputStream out = exchange.getResponseBody()) {
        Files.copy(file, out);
      }
    });
    server.start();
    System.out.println("update server stand-in serving " + folder + " on http://127.0.0.1:" + port + "/");
  }
}
