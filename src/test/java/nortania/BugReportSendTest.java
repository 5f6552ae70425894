package nortania;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miratra.nortania.UpdateController;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A bug report sent from the program arrives at the bug report server; an error on the UI thread shows the
 * internal error dialog; Help > Contact Support of the compare window sends the message to the bug.report.url server.
 */
class BugReportSendTest {

  @Test
  void sentReportArrivesAndServerFailureIsReported(@TempDir Path dir) throws Exception {
    final Map<String, String> arrived = new HashMap<>();
    final int[] status = {200};
    final HttpServer server = server(arrived, status);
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

  @Test
  void uiErrorShowsTheInternalErrorDialogAndHelpContactSupportSendsTheMessage(@TempDir Path dir) throws Exception {
    final Map<String, String> arrived = new HashMap<>();
    final HttpServer server = server(arrived, new int[] {200});
    final LoggerFactory logging = Log2.getFactory();
    System.setProperty("nortania.bug.report.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/bugreport");
    final UpdateController controller = BehindLicenceCheck.start(dir);
    BehindLicenceCheck.open(controller, Files.writeString(dir.resolve("a.txt"), "a\n").toString(),
        Files.writeString(dir.resolve("b.txt"), "b\n").toString());
    final Shell window = shell(w -> w.getText().contains("File Compare"));
    try {
      ErrorHandler2.handle(new IllegalStateException("an action failed"));
      BehindLicenceCheck.waitFor(() -> shell(w -> w.getText().equals("Internal Error")) != null);
      shell(w -> w.getText().equals("Internal Error")).dispose(); // fails if the dialog did not show
      Arrays.stream(window.getMenuBar().getItems()).flatMap(menu -> Arrays.stream(menu.getMenu().getItems()))
          .filter(item -> item.getText().equals("&Contact Support")).forEach(item -> item.notifyListeners(SWT.Selection, new Event()));
      final Shell dialog = shell(w -> w != window);
      final Text[] fields = new Text[2]; // e-mail (single line) and message (multi-line)
      collect(dialog, fields);
      fields[0].setText("user@example.com");
      fields[1].setText("Where is the merge button?");
      dialog.getDefaultButton().notifyListeners(SWT.Selection, new Event());
      BehindLicenceCheck.waitFor(() -> arrived.containsKey("support.txt"));
      assertTrue(arrived.get("header.txt").contains("email=user@example.com\nCOMMENT\nWhere is the merge button?"));
      assertTrue(arrived.get("support.txt").contains("License: evaluation"), arrived.get("support.txt"));
    } finally {
      Check.setErrorLog(null);
      Log2.setFactory(logging);
      System.clearProperty("nortania.bug.report.url");
      window.dispose();
      server.stop(0);
    }
  }

  private static Shell shell(Predicate<Shell> filter) {
    return Arrays.stream(Display.getCurrent().getShells()).filter(w -> w.isVisible() && filter.test(w)).findFirst().orElse(null);
  }

  private static void collect(Control control, Text[] fields) {
    if (control instanceof Text) {
      fields[(control.getStyle() & SWT.MULTI) != 0 ? 1 : 0] = (Text) control;
    } else if (control instanceof Composite) {
      Arrays.stream(((Composite) control).getChildren()).forEach(each -> collect(each, fields));
    }
  }

  /** A bug report server on loopback that stores the entries of the posted zip (and the method) in arrived. */
  private static HttpServer server(Map<String, String> arrived, int[] status) throws Exception {
    final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()))) {
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
          arrived.put(entry.getName(), new String(zip.readAllBytes(), UTF_8));
        }
      }
      arrived.put("method", exchange.getRequestMethod());
      exchange.sendResponseHeaders(status[0], -1);
      exchange.close();
    });
    server.start();
    return server;
  }
}
