package nortania;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.miratra.sc.application.util.ScVmType;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A licence server that refuses never yields a licence. */
class LicenseServerRefusalTest {

  private HttpServer server;
  private final List<String> requests = new ArrayList<>();

  private String serve(int status, String body) throws Exception {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
          + new String(exchange.getRequestBody().readAllBytes(), UTF_8));
      final byte[] bytes = body.getBytes(UTF_8);
      exchange.getResponseHeaders().add("Content-Type", "application/json");
      exchange.sendResponseHeaders(status, bytes.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(bytes);
      }
    });
    server.start();
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  @AfterEach
  void stop() {
    if (server != null) {
      server.stop(0);
    }
  }

  private static ConnectionOpener opener() {
    return new DefaultConnectionOpener(new ProxySettings(Settings2.createRoot()), ProxyEnvironment.DEFAULT);
  }

  /** The program's licence storage, knowing no key: nothing it is handed can pass. */
  private static LicenseChecker storage(Path dir) {
    final LicenseChecker storage = new LicenseChecker(dir, BuildInfo.getInstance(), Log2.getLogger("test.license")) {
      @Override
      protected List getKnownKeys() {
        return List.of();
      }
    };
    storage.setTargetDir(dir);
    return storage;
  }

  @Test
  void refusedRequestEndsInTheRefusalAndStoresNoLicence(@TempDir Path dir) throws Exception {
    final MachineId machineId = MachineId.detect();
    assumeTrue(machineId.getStatus() == null, "the licence request needs a machine id");
    final String url = serve(403, "{\"errorCode\":\"DENIED\"}");

    // the client itself: the 403 becomes a denial carrying the server's error code
    final LicenseServerClient client = LicenseServerClient.create(url, "NortaNia", "4.6", "4.6", 1, machineId,
        ScVmType.detect(), storage(dir), opener(), Map.of());
    final LicenseProblemException denial = assertThrows(LicenseProblemException.class, () -> client.requestLicense("dev@example.com"));
    assertEquals(ErrorKind.denied, denial.getType());
    assertEquals("denied", denial.getDetail());
    assertTrue(requests.get(0).startsWith("POST /v1/licenseOp "), requests.get(0));
    assertTrue(requests.get(0).contains("\"Email\"") && requests.get(0).contains("dev@example.com"), requests.get(0));

    // the program's own path: the manager reports the rejection and writes no licence file
    final LicenseChecker storage = storage(dir);
    final ActivationManager manager = new ActivationManager("NortaNia", storage, BuildInfo.getInstance(), Map.of());
    manager.initialize(() -> "dev@example.com", new LicenseState2(Settings2.createRoot()),
        new ProxySettings(Settings2.createRoot()), ProxyEnvironment.DEFAULT);
    final Triple result = manager.fetchLicense(url);
    assertEquals(LicenseState.FAILED, result.first);
    assertTrue(String.valueOf(result.third).contains("rejected"), String.valueOf(result.third));
    assertFalse(Files.exists(storage.getTargetFile()));
  }

  @Test
  void otherServerFailuresAreNoDenialAndNoLicence(@TempDir Path dir) throws Exception {
    final MachineId machineId = MachineId.detect();
    assumeTrue(machineId.getStatus() == null, "the licence request needs a machine id");
    final String url = serve(500, "{\"errorCode\":\"BROKEN\"}");
    final LicenseServerClient client = LicenseServerClient.create(url, "NortaNia", "4.6", "4.6", 1, machineId,
        ScVmType.detect(), storage(dir), opener(), Map.of());

    final LicenseException2 failure = assertThrows(LicenseException2.class, () -> client.requestLicense("dev@example.com"));
    assertFalse(failure instanceof LicenseProblemException, failure.toString());

    // a server answering 200 with an unsigned body is no licence either
    stop();
    final String okUrl = serve(200, "ValidUntil=2999-01-01\nLicenseKey=forged\n");
    final LicenseServerClient okClient = LicenseServerClient.create(okUrl, "NortaNia", "4.6", "4.6", 1, machineId,
        ScVmType.detect(), storage(dir), opener(), Map.of());
    assertThrows(LicenseException2.class, () -> okClient.requestLicense("dev@example.com"));
  }
}
