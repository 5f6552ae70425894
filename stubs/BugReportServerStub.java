/*
 * Stand-in for the bug-report server (not the real service): it accepts every POST, stores the
 * request body as a file (report-1.txt, report-2.txt, ...) in the folder it is given and answers "OK".
 * Run: java stubs/BugReportServerStub.java FOLDER [PORT] and point the program at it with
 * -Dnortania.bug.report.url=http://127.0.0.1:PORT/ (default port 8766). It listens on loopback only.
 */

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

public final class BugReportServerStub {
  public static void main(String[] args) throws IOException {
    final Path folder = Files.createDirectories(Path.of(args[0]));
    final int port = args.length > 1 ? Integer.parseInt(args[1]) : 8766;
    final AtomicInteger count = new AtomicInteger();
    final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", exchange -> {
      final byte[] report;
      try (InputStream in = exchange.getRequestBody()) {
        report = in.readAllBytes();
      }
      final int status;
      if ("POST".equals(exchange.getRequestMethod())) {
        final Path file = folder.resolve("report-" + count.incrementAndGet() + ".txt");
        Files.write(file, report);
        System.out.println("stored " + report.length + " bytes from " + exchange.getRequestURI().getPath() + " in " + file);
        status = 200;
      } else {
        status = 405;
      }
      final byte[] body = (status == 200 ? "OK" : "POST only").getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(status, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
    System.out.println("bug-report server stand-in storing reports in " + folder + " on http://127.0.0.1:" + port + "/");
  }
}
