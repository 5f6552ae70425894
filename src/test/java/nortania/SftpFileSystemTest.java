package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.command.AbstractCommandSupport;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The file manager's SFTP profile against a real SSH server (Apache MINA SSHD) on loopback. */
class SftpFileSystemTest {

  static { // accepted host keys go to <user.home>/.ssh/hosts: never the real home (Maven passes -Duser.home=.../test-home)
    if (!System.getProperty("user.home").endsWith("test-home")) {
      System.setProperty("user.home", System.getProperty("java.io.tmpdir") + "/nortania-test-home");
    }
  }

  @TempDir Path dir;
  private SshServer server;
  private Path knownHosts;
  private final FileSink sink = new FileSink(Runnable::run);
  private final AtomicInteger questions = new AtomicInteger();

  @BeforeEach
  void startServer() throws Exception {
    assertTrue(SystemProperties.userHome.endsWith("test-home"), "tests must run with -Duser.home=<build dir>/test-home");
    knownHosts = Path.of(SystemProperties.userHome, ".ssh/hosts");
    Files.deleteIfExists(knownHosts);
    Path home = dir.resolve("remote/home/alice");
    Files.createDirectories(home.resolve("project/sub"));
    Files.writeString(home.resolve("project/a.txt"), "alpha");
    Files.writeString(home.resolve("project/sub/b.txt"), "beta");
    Files.writeString(home.resolve("notes.txt"), "notes");
    server = SshServer.setUpDefaultServer();
    server.setHost("127.0.0.1");
    server.setPort(0);
    server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(dir.resolve("hostkey.ser")));
    server.setPasswordAuthenticator((user, password, session) -> user.equals("alice") && password.equals("secret"));
    server.setFileSystemFactory(new VirtualFileSystemFactory(dir.resolve("remote")));
    server.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
    server.setCommandFactory((channel, command) -> new AbstractCommandSupport(command, null) {
      @Override
      public void run() { // the remote shell, for the one command the connection runs
        try {
          getOutputStream().write((command.equals("echo $HOME") ? "/home/alice\n" : "").getBytes(StandardCharsets.UTF_8));
          getOutputStream().flush();
          onExit(command.equals("echo $HOME") ? 0 : 127);
        } catch (IOException e) {
          onExit(1, e.toString());
        }
      }
    });
    server.start();
  }

  @AfterEach
  void stopServer() throws IOException {
    server.stop(true);
    Files.deleteIfExists(knownHosts);
  }

  @Test
  void profileListsTheRemoteHomeAndCopiesAFileAndAFolderDown() throws Exception {
    CopySource home = SftpFileSystem.create(profile("secret"), sink, () -> dir.resolve("cache"), listener(true));
    assertEquals(1, questions.get(), "an unknown host key is asked about once");
    assertTrue(Files.readString(knownHosts).contains("[127.0.0.1]:" + server.getPort()));
    assertEquals(List.of("..", "notes.txt", "project"), names(home));

    CopySource project = home.getChild(entry(home, "project"));
    assertEquals(List.of("..", "a.txt", "sub"), names(project));
    Path local = Files.createDirectories(dir.resolve("local"));
    try (FileCopier copier = project.openEntry(entry(project, "a.txt"))) {
      copier.copyTo(local.resolve("a.txt"), true, sink, ProgressReporter.NONE2, CancelToken.NONE);
    }
    assertEquals("alpha", Files.readString(local.resolve("a.txt")));

    assertTrue(home.getFileSource().extractTo(Set.of(entry(home, "project")), local, true, sink, ProgressReporter.NONE2, CancelToken.NONE, listener(true)));
    assertEquals("alpha", Files.readString(local.resolve("project/a.txt")));
    assertEquals("beta", Files.readString(local.resolve("project/sub/b.txt")));
    assertTrue(Files.exists(dir.resolve("remote/home/alice/project/sub/b.txt")), "a copy leaves the remote files");
    home.closeIfDifferent(null);
  }

  @Test
  void knownKeyIsNotAskedAgainAndRefusalsFail() throws Exception {
    assertThrows(IOException.class, () -> profile("secret").connect(listener(false)));
    assertFalse(Files.exists(knownHosts), "a refused host key is not stored");

    IOException e = assertThrows(IOException.class, () -> profile("guess").connect(listener(true)));
    assertTrue(e.getMessage().startsWith("Authentication failed"), e.getMessage());
    for (int i = 0; i < 100 && !server.getActiveSessions().isEmpty(); i++) {
      Thread.sleep(20);
    }
    assertEquals(List.of(), server.getActiveSessions(), "a failed login closes its connection");

    questions.set(0);
    SftpConnection known = profile("secret");
    known.connect(listener(false));
    assertEquals(0, questions.get());
    known.disconnect();
  }

  /** A connection as the SFTP connect dialog makes it from a password profile. */
  private SftpConnection profile(String password) {
    return new SftpConnection("127.0.0.1", server.getPort(), "alice", null, password.toCharArray());
  }

  /** A file-manager tab that answers every host-key question with {@code accept}. */
  private FileOperationListener listener(boolean accept) {
    return (FileOperationListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { FileOperationListener.class }, (proxy, method, args) -> {
      if (method.getName().matches("confirm(Warning)?")) { // the host-key questions
        questions.incrementAndGet();
        return accept;
      }
      return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
    });
  }

  private static FileEntry entry(CopySource source, String name) throws Exception {
    return source.listEntries().getEntries().stream().filter(e -> e.getName().equals(name)).findFirst().orElseThrow();
  }

  private static List<String> names(CopySource source) throws Exception {
    return source.listEntries().getEntries().stream().map(FileEntry::getName).sorted().toList();
  }
}
