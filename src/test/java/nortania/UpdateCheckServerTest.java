package nortania;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.jetbrains.annotations.Nullable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The update check asks the update server and tells whether a newer build exists. */
class UpdateCheckServerTest {

  private HttpServer server;
  private volatile String answer;
  private volatile String query;

  @AfterEach
  void stop() {
    if (server != null) {
      server.stop(0);
    }
  }

  /** Runs the program's update check against the local server and returns what it delivers. */
  private Object[] check(String xml) throws Exception {
    answer = xml;
    if (server == null) {
      server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
      server.createContext("/", exchange -> {
        query = exchange.getRequestURI().getQuery();
        final byte[] bytes = answer.getBytes(UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
          out.write(bytes);
        }
      });
      server.start();
    }
    final URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/updates/nortania");
    final ProxySettings proxy = new ProxySettings(Settings2.createRoot());
    final UpdateState state = new UpdateState();
    final UpdateConfig config = new UpdateConfig(url, BuildInfo.getInstance(), "NortaNia", Set.of("linux"), null, "NortaNia",
        state, proxy, shell -> ProxyEnvironment.DEFAULT, "check", null, Runnable::run);
    final Object[] delivered = new Object[5];
    new UpdateCheck2(true, ProxyConnector.timeouts, new DefaultConnectionOpener(proxy, ProxyEnvironment.DEFAULT), Map.of(), config, null) {
      @Override
      protected void deliver(URL u, @Nullable UpdateRecord update, @Nullable ReleaseRecord major, @Nullable List infos, @Nullable IOException error) {
        delivered[0] = update;
        delivered[1] = major;
        delivered[2] = infos;
        delivered[3] = error;
      }
    }.run();
    delivered[4] = state.getPrevCheckTime();
    return delivered;
  }

  private static String answer(String product, int build) {
    return "<?xml version=\"1.0\"?>\n<updates>\n  <product id=\"" + product + "\">\n"
        + "    <version><build>" + build + "</build><name>4.6." + build + "</name>"
        + "<message>Build " + build + " is out.</message></version>\n  </product>\n</updates>\n";
  }

  @Test
  void tellsWhetherTheServerHasANewerBuild() throws Exception {
    final BuildInfo current = BuildInfo.getInstance();
    final String product = current.getVersionName();

    final Object[] newer = check(answer(product, current.getBuildNumber() + 5));
    final UpdateRecord update = (UpdateRecord) newer[0];
    assertNotNull(update, "a newer build is reported");
    assertEquals(current.getBuildNumber() + 5, update.getId());
    assertEquals("4.6." + (current.getBuildNumber() + 5), update.getName());
    assertNull(newer[3]);
    assertTrue(query.contains("check=manual"), query);
    assertNotNull(newer[4], "a completed check is recorded");

    final Object[] same = check(answer(product, current.getBuildNumber()));
    assertNull(same[0], "the running build is not reported as newer");
    assertNull(same[3]);

    final Object[] other = check(answer("some.other.product", current.getBuildNumber() + 5));
    assertNull(other[0], "builds of another product are ignored");
    assertNull(other[3]);
  }

  @Test
  void unreadableAnswerIsReportedAsError() throws Exception {
    final Object[] broken = check("<updates><product");
    assertNull(broken[0]);
    assertTrue(broken[3] instanceof IOException, String.valueOf(broken[3]));
  }
}
