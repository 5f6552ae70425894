package nortania;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Issue 16: a bug report sent from the program arrives at the bug report server. */
class BugReportSendTest {

  @Test
  void sentReportArrivesAndServerFailureIsReported(@TempDir Path dir) throws Exception {
    final Map<String, String> arrived = new HashMap<>();
    final int[] status = {200};
    final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()))) {
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
          arrived.put(entry.getName(), new String(zip.readAllBytes(), UTF_8));
        }
      }
      arrived.put("method", exchange.getRequestMethod());
      exchange.sendResponseHeaders(status[0], 2);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write("ok".getBytes(UTF_8));
      }
    });
    server.start();
    final LoggerFactory logging = Log2.getFactory();
    try {
      BugFileReporter.install(dir, logging, ExceptionMessageExtractor.DEFAULT, AdditionalFieldsProvider.EMPTY);
      final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/bugreport/nortania";

      final String error = BugFileReporter.getInstance().sendZipReport(url, "dev@example.com", "It crashed on save.", zip -> {
        zip.putNextEntry(new ZipEntry("log.txt"));
        zip.write("the log".getBytes(UTF_8));
        zip.closeEntry();
      });
      assertNull(error);
      assertEquals("POST", arrived.get("method"));
      assertTrue(arrived.get("header.txt").contains("email=dev@example.com"), arrived.get("header.txt"));
      assertTrue(arrived.get("header.txt").contains("COMMENT\nIt crashed on save."), arrived.get("header.txt"));
      assertEquals("the log", arrived.get("log.txt"));

      // a server that fails gives the user an error text instead of a silent success
      status[0] = 500;
      assertNotNull(BugFileReporter.getInstance().sendZipReport(url, null, null, zip -> {}));
    } finally {
      Log2.setFactory(logging);
      server.stop(0);
    }
  }
}
