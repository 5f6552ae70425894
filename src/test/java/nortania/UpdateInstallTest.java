package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miratra.io.EncodingWriters;
import com.sun.net.httpserver.HttpServer;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.channels.FileChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.CleanupMode;
import org.junit.jupiter.api.io.TempDir;

/**
 * The program fetches a newer build from the update server (on loopback) into its update cache, and NortaNiaUpdater,
 * started as UpdaterLauncher starts it, replaces the installation with it. The server cannot sign control files, so the
 * program's switch nortania.autoupdate.checkSignature is off here.
 */
class UpdateInstallTest {
  // kept: the program under test writes its settings folder from its own threads and at exit, racing a deletion
  @TempDir(cleanup = CleanupMode.NEVER)
  Path dir;

  @Test
  void updaterInstallsTheBuildTheProgramFetched() throws Exception {
    final var files = new java.util.HashMap<String, byte[]>();
    final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      final byte[] body = files.getOrDefault(exchange.getRequestURI().getPath(), new byte[0]);
      exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    final String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    final Path install = dir.resolve("install");
    final StringBuilder checksums = new StringBuilder(), control = new StringBuilder("HEADER\nbuild=2\nminRequiredBuild=2\n"
        + "versionName=4.6.2\nmajorName=4.6\nmajorDate=2026-01-01\nsourceRootUrl=" + base + "repo/\n"
        + "executable32bit=/nortania.jar\nexecutable64bit=/nortania.jar\ncopyPatterns=\nskipPatterns=\nCONTENT\n");
    for (String file : List.of("nortania.jar:build 1", "lib/old.jar:old", "lib/kept.jar:kept")) {
      final Path path = write(install, file.split(":")[0], file.split(":")[1]);
      checksums.append(BootloaderUtils.computeFileDigest(path)).append('\t').append(file.split(":")[0]).append('\n');
    }
    Files.writeString(install.resolve("checksums"), checksums);
    for (String file : List.of("nortania.jar:build 2", "lib/kept.jar:kept", "lib/new.jar:new")) {
      final Path path = write(dir.resolve("build2"), file.split(":")[0], file.split(":")[1]);
      final String digest = BootloaderUtils.computeFileDigest(path), name = path.getFileName().toString();
      control.append(digest).append("\tf\t").append(name).append("\t/").append(file.split(":")[0]).append('\n');
      files.put("/repo/" + name + "." + digest, Files.readAllBytes(path));
    }
    files.put("/latest-gen", (control + "unsigned\n").getBytes());
    final String late = files.keySet().stream().filter(path -> path.startsWith("/repo/new.jar")).findFirst().orElseThrow();
    final byte[] lateFile = files.put(late, "damaged".getBytes()); // at the first try the server gives it damaged
    System.setProperty("nortania.autoupdate.checkSignature", "false");
    System.setProperty("nortania.updateCheck.latestBuildUrl", base + "latest");
    System.setProperty("smartboot.sourceDirectory", dir.resolve("updates").toString()); // the update cache
    System.setProperty("smartboot.classSource", install.resolve("nortania.jar").toString()); // runs from the installation
    try {
      final var controller = BehindLicenceCheck.start(dir.resolve("app")); // its update check built with the settings above
      final GlobalSettings settings = controller.getContext().getSyncModel();
      controller.getUpdateCheck().installUpdate(true, new DefaultConnectionOpener(settings.getProxySettings(), settings.getProxyPassword()));
      final Path failures = dir.resolve("updates/4.6/fetch-failures"); // a damaged file postpones the update, noted here
      BehindLicenceCheck.waitFor(() -> failures.toFile().length() > 0);
      assertEquals(1, Files.readAllLines(failures).size());
      files.put(late, lateFile);
      controller.getUpdateCheck().installUpdate(true, new DefaultConnectionOpener(settings.getProxySettings(), settings.getProxyPassword()));
      BehindLicenceCheck.waitFor(() -> Files.isRegularFile(dir.resolve("updates/4.6/control-2")));
      // the running program that the updater asks to exit: the one started above holds its instance lock but would end
      // this JVM on "exit", so a stand-in in another settings folder holds the lock and lets go of it when asked
      final Path running = Files.createDirectories(dir.resolve("running"));
      final var lock = FileChannel.open(running.resolve("_lock_"), StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock();
      final var socket = CommandClient.bindLocalServer(4333);
      Files.writeString(running.resolve("port"), socket.socket().getLocalPort() + "\n");
      final CommandServer commands = new CommandServer(socket, controller.getExecutor(), Log2.getLogger("test"));
      commands.setDaemon(true);
      commands.registerCommand(new Command() {
        @Override
        public String getName() {
          return "exit";
        }

        @Override
        public List execute(SocketChannel channel, InputStream in) {
          EncodingWriters.closeQuietly(lock.channel());
          return List.of("ok");
        }
      });
      commands.start();
      // NortaNiaUpdater INSTALLATION BUILD HANDLE WORKING-AREA, run from the updater directory as the launcher runs it
      final Path updaterDir = Files.createDirectories(dir.resolve("work/updater")), handle = Files.createFile(updaterDir.resolve("sy-handle"));
      final Process updater = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
          System.getProperty("java.class.path"), "-Dsmartboot.sourceDirectory=" + dir.resolve("updates"), "-Dsmartboot.classSource=" + handle,
          "-Dnortania.settings=" + running, "com.miratra.nortania.NortaNiaUpdater", install.toString(), "2", handle.toString(),
          updaterDir.getParent().toString()).redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
      updater.waitFor(60, TimeUnit.SECONDS);
      assertTrue(Files.isRegularFile(updaterDir.resolve("sy-success")), Files.readString(updaterDir.resolve("sy-log.txt")));
      assertEquals("build 2", Files.readString(install.resolve("nortania.jar")));
      assertEquals("kept", Files.readString(install.resolve("lib/kept.jar")));
      assertEquals("new", Files.readString(install.resolve("lib/new.jar")));
      assertFalse(Files.exists(install.resolve("lib/old.jar")));
      assertEquals(List.of("app", "build2", "install", "out.txt", "running", "updates", "work"), List.of(dir.toFile().list()).stream().sorted().toList(),
          "no backup of the old installation is left");
    } finally {
      server.stop(0);
      List.of("nortania.autoupdate.checkSignature", "nortania.updateCheck.latestBuildUrl", "smartboot.sourceDirectory", "smartboot.classSource")
          .forEach(System::clearProperty);
    }
  }

  private static Path write(Path root, String relative, String text) throws Exception {
    Files.createDirectories(root.resolve(relative).getParent());
    return Files.writeString(root.resolve(relative), text);
  }
}
