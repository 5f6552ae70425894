package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miratra.nortania.UpdateController;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Help > Check for New Version in a window asks the update server (on loopback) and answers whether a newer
 * build than the running one exists.
 */
class CheckForNewVersionTest {
  @TempDir
  Path dir;
  private volatile byte[] answer = new byte[0];

  @Test
  void helpCheckForNewVersionTellsWhetherANewerBuildExists() throws Exception {
    final AtomicInteger requests = new AtomicInteger();
    final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      requests.incrementAndGet();
      final byte[] body = answer;
      exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
    System.setProperty("smartboot.sourceDirectory", dir.resolve("updates").toString()); // the update cache
    System.setProperty("nortania.updateCheck.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/autoupdate");
    try {
      final UpdateController controller = BehindLicenceCheck.start(dir.resolve("app"));
      BehindLicenceCheck.open(controller, Files.writeString(dir.resolve("a.txt"), "a\n").toString(),
          Files.writeString(dir.resolve("b.txt"), "b\n").toString());
      final Shell window = Arrays.stream(Display.getCurrent().getShells()).filter(s -> s.getMenuBar() != null).findFirst().orElseThrow();
      final MenuItem help = window.getMenuBar().getItem(window.getMenuBar().getItemCount() - 1);
      final MenuItem item = Arrays.stream(help.getMenu().getItems()).filter(i -> i.getText().equals("Check for &New Version")).findFirst()
          .orElseThrow();
      BehindLicenceCheck.waitFor(() -> requests.get() > 0); // the automatic check as the window opens
      final int running = BuildInfo.getInstance().getBuildNumber();
      for (int build : new int[] {running + 1, running}) {
        answer = ("<updates><product id=\"" + BuildInfo.getInstance().getVersionName() + "\"><version><build>" + build
            + "</build><name>4.6." + build + "</name></version></product></updates>").getBytes();
        item.notifyListeners(SWT.Selection, new Event());
        final Shell[] dialog = new Shell[1];
        BehindLicenceCheck.waitFor(() -> (dialog[0] = Arrays.stream(Display.getCurrent().getShells())
            .filter(s -> s.isVisible() && s.getText().equals("Check for New Version")).findFirst().orElse(null)) != null);
        final String texts = texts(dialog[0]);
        assertTrue(texts.contains(build > running ? "Version 4.6." + build + ", build #" + build + " is available." : "No newer version found."),
            texts);
        dialog[0].dispose();
      }
      server.stop(0); // the server is gone: the check offers the proxy settings beside Retry and Cancel
      item.notifyListeners(SWT.Selection, new Event());
      final Shell[] failed = new Shell[1];
      BehindLicenceCheck.waitFor(() -> (failed[0] = Arrays.stream(Display.getCurrent().getShells())
          .filter(s -> s.isVisible() && s.getText().equals("Connection Failed")).findFirst().orElse(null)) != null);
      assertEquals("[Cancel, Proxy..., Retry]", buttons(failed[0]).stream().sorted().toList().toString());
      failed[0].dispose();
      window.dispose();
    } finally {
      server.stop(0);
      System.clearProperty("smartboot.sourceDirectory");
      System.clearProperty("nortania.updateCheck.url");
    }
  }

  private static List<String> buttons(Control control) {
    return control instanceof Button button ? List.of(button.getText().replace("&", "")) : control instanceof Composite composite
        ? Arrays.stream(composite.getChildren()).flatMap(c -> buttons(c).stream()).toList() : List.of();
  }

  private static String texts(Control control) {
    return control instanceof Label label ? label.getText() + "\n" : control instanceof Composite composite
        ? Arrays.stream(composite.getChildren()).map(CheckForNewVersionTest::texts).reduce("", String::concat) : "";
  }
}
