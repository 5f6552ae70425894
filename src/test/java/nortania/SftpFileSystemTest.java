/*
 * Tests SFTP access against an Apache MINA SSHD server on loopback. startServer builds
 * remote/home/alice with a small tree and serves SFTP over it. It accepts only alice with secret,
 * and answers the command "echo $HOME" with /home/alice while failing any other command. Two tests
 * use SftpFileSystem.create and SftpConnection directly with a proxy listener that counts host-key
 * questions and gives a fixed answer. The third drives the file manager window and its connect
 * dialog. The known-hosts file under the test home is deleted before and after each test, so each
 * test starts with an unknown host key.
 */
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
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.command.AbstractCommandSupport;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The file manager's SFTP profile against a real SSH server (Apache MINA SSHD) on loopback. */
class SftpFileSystemTest {

  static { // accepted host keys go to <user.home>/.ssh/hosts: never the real home (Maven passes -Duser.home=.../test-home)
    // The fallback path also ends in "test-home".
    if (!System.getProperty("user.home").endsWith("test-home")) {
      System.setProperty("user.home", System.getProperty("java.io.tmpdir") + "/nortania-test-home");
    }
  }

  @TempDir Path dir;
  private SshServer server;
  private Path knownHosts;
  /**
   * Runnable::run makes the sink run each task at once on the calling thread.
   */
  private final FileSink sink = new FileSink(Runnable::run);
  /**
   * Incremented by the listener proxy on each host-key question.
   */
  private final AtomicInteger questions = new AtomicInteger();

  @BeforeEach
  void startServer() throws Exception {
    assertTrue(SystemProperties.userHome.endsWith("test-home"), "tests must run with -Duser.home=<build dir>/test-home");
    knownHosts = Path.of(SystemProperties.userHome, ".ssh/hosts");
    // Without a stored key, the first connection of each test must ask about the host key.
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
    // The server's file view is rooted at remote, so the remote path /home/alice is
    // dir/remote/home/alice.
    server.setFileSystemFactory(new VirtualFileSystemFactory(dir.resolve("remote")));
    server.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
    // Each exec request gets a command object whose run writes the answer and reports the exit
    // status.
    server.setCommandFactory((channel, command) -> new AbstractCommandSupport(command, null) {
      @Override
      public void run() { // the remote shell, for the one command the connection runs
        try {
          getOutputStream().write((command.equals("echo $HOME") ? "/home/alice\n" : "").getBytes(StandardCharsets.UTF_8));
          getOutputStream().flush();
          // "echo $HOME" prints the home and exits 0. Any other command prints nothing and exits
          // 127.
          onExit(command.equals("echo $HOME") ? 0 : 127);
        } catch (IOException e) {
          // A write failure ends the command with status 1 and the exception text.
          onExit(1, e.toString());
        }
      }
    });
    server.start();
  }

  @AfterEach
  void stopServer() throws IOException {
    // stop(true) stops at once without waiting for open sessions to close.
    server.stop(true);
    Files.deleteIfExists(knownHosts);
  }

  @Test
  void profileListsTheRemoteHomeAndCopiesAFileAndAFolderDown() throws Exception {
    // create connects with the password profile and accepts the unknown host key through
    // listener(true). The cache folder is resolved lazily by the supplier.
    CopySource home = SftpFileSystem.create(profile("secret"), sink, () -> dir.resolve("cache"), listener(true));
    assertEquals(1, questions.get(), "an unknown host key is asked about once");
    assertTrue(Files.readString(knownHosts).contains("[127.0.0.1]:" + server.getPort()));
    // names sorts the entries, so ".." comes first.
    assertEquals(List.of("..", "notes.txt", "project"), names(home));

    CopySource project = home.getChild(entry(home, "project"));
    assertEquals(List.of("..", "a.txt", "sub"), names(project));
    Path local = Files.createDirectories(dir.resolve("local"));
    // try-with-resources closes the copier after the single copy.
    try (FileCopier copier = project.openEntry(entry(project, "a.txt"))) {
      copier.copyTo(local.resolve("a.txt"), true, sink, ProgressReporter.NONE2, CancelToken.NONE);
    }
    assertEquals("alpha", Files.readString(local.resolve("a.txt")));

    // extractTo copies the whole project folder, sub-folder included, into local and returns true
    // on success.
    assertTrue(home.getFileSource().extractTo(Set.of(entry(home, "project")), local, true, sink, ProgressReporter.NONE2, CancelToken.NONE, listener(true)));
    // The target local/new does not exist yet.
    assertTrue(home.getFileSource().extractTo(Set.of(entry(home, "notes.txt")), local.resolve("new"), true, sink, ProgressReporter.NONE2, CancelToken.NONE, listener(true)));
    assertEquals("notes", Files.readString(local.resolve("new/notes.txt")), "a download creates its target folder");
    assertEquals("alpha", Files.readString(local.resolve("project/a.txt")));
    assertEquals("beta", Files.readString(local.resolve("project/sub/b.txt")));
    // Copying down must not delete anything on the server side.
    assertTrue(Files.exists(dir.resolve("remote/home/alice/project/sub/b.txt")), "a copy leaves the remote files");
    // Closes the home source. Null means there is no other source to compare it with.
    home.closeIfDifferent(null);
  }

  @Test
  void knownKeyIsNotAskedAgainAndRefusalsFail() throws Exception {
    // listener(false) refuses the host key, so connect throws and nothing is written to known
    // hosts.
    assertThrows(IOException.class, () -> profile("secret").connect(listener(false)));
    assertFalse(Files.exists(knownHosts), "a refused host key is not stored");

    // A wrong password after the key is accepted. The accepted key is now stored, even though the
    // login fails.
    IOException e = assertThrows(IOException.class, () -> profile("guess").connect(listener(true)));
    assertTrue(e.getMessage().startsWith("Authentication failed"), e.getMessage());
    // Polls at most 100 times, 20 ms apart, so about 2 s, because the server drops the session
    // asynchronously.
    for (int i = 0; i < 100 && !server.getActiveSessions().isEmpty(); i++) {
      Thread.sleep(20);
    }
    assertEquals(List.of(), server.getActiveSessions(), "a failed login closes its connection");

    // The key accepted during the failed login is known now. A connect answering false must pass
    // without a question and leave the count at 0.
    questions.set(0);
    SftpConnection known = profile("secret");
    known.connect(listener(false));
    assertEquals(0, questions.get());
    known.disconnect();
  }

  @Test
  void fileManagerConnectsFromItsMenuAsksForTheHostKeyAndListsTheRemoteHome() throws Exception {
    // The program runs in its own app folder, separate from the remote tree.
    var controller = BehindLicenceCheck.start(dir.resolve("app"));
    BehindLicenceCheck.open(controller, "--file-manager", "--left", dir.toString(), "--right", dir.toString());
    var view = (DualPanelView) controller.getUiScheduler().getFrames().stream().filter(DualPanelView.class::isInstance).findFirst().get();
    List<TreeView> panels = new java.util.ArrayList<>();
    // Reads the private fields leftPanel and rightPanel by reflection. A field that cannot be made
    // accessible adds null.
    for (var field : List.of(DualPanelView.class.getDeclaredField("leftPanel"), DualPanelView.class.getDeclaredField("rightPanel"))) {
      panels.add(field.trySetAccessible() ? (TreeView) field.get(view) : null);
    }
    // Two rounds on the same dialog flow: the wrong password first, then the right one.
    for (String password : List.of("guess", "secret")) {
      // Retries the menu item until select stops throwing AssertionError, which it does while the
      // item is still disabled.
      BehindLicenceCheck.waitFor(() -> { // once the panel has listed its folder
        try {
          BehindLicenceCheck.select(view.getShell(), "Directory", "Connect to SFTP-Server...");
          return true;
        } catch (AssertionError notYetEnabled) {
          return false;
        }
      });
      Shell dialog = shell("Connect to SFTP-Server");
      // The five text fields in dialog order. An empty private key file leaves password login.
      List<String> values = List.of("127.0.0.1", String.valueOf(server.getPort()), "alice", "", password);
      for (int i = 0; i < values.size(); i++) { // server, port, user, private key file, passphrase
        ((Text) all(dialog, Text.class)[i]).setText(values.get(i));
      }
      press(dialog, "Connect");
      // Only the first round is asked about the key. Accepting it stores the key, so the second
      // round connects without a question.
      if (password.equals("guess")) { // the unknown host key is asked about, then the login fails
        BehindLicenceCheck.waitFor(() -> showing("authenticity") != null);
        Shell question = showing("authenticity");
        // The question must name the host in bracketed form with the port and show a SHA256
        // fingerprint.
        assertTrue(text(question).contains("host '[127.0.0.1]:" + server.getPort() + "'") && text(question).contains("key fingerprint is SHA256:"), text(question));
        // Sorted labels, so the check is independent of button order. "&Accept" keeps its
        // mnemonic.
        assertEquals(List.of("&Accept", "Cancel"), Arrays.stream(all(question, Button.class)).map(b -> ((Button) b).getText()).sorted().toList(), "the refusal says what it does");
        press(question, "Accept");
        BehindLicenceCheck.waitFor(() -> showing("Failed to connect") != null);
        assertTrue(text(showing("Failed to connect")).contains("Error: Authentication failed"), text(showing("Failed to connect")));
        press(showing("Failed to connect"), "OK");
      }
    }
    // Waits until some panel holds an SftpFileSystem source and has finished loading.
    BehindLicenceCheck.waitFor(() -> panels.stream().anyMatch(p -> p.getSource() instanceof SftpFileSystem && !p.isBusy()));
    TreeView panel = panels.stream().filter(p -> p.getSource() instanceof SftpFileSystem).findFirst().orElseThrow(); // the active one
    panel.selectAll();
    // The selection must be exactly notes.txt and project, so ".." is not among the selected
    // entries.
    assertEquals(Set.of("notes.txt", "project"), panel.getSelectedEntries().stream().map(FileEntry::getName).collect(Collectors.toSet()));
    view.getShell().dispose();
  }

  private static Shell shell(String title) {
    // Only visible shells whose title contains the text. Throws when none matches.
    return Arrays.stream(Display.getCurrent().getShells()).filter(s -> s.isVisible() && s.getText().contains(title)).findFirst().orElseThrow();
  }

  private static Shell showing(String phrase) {
    // Matches on label text rather than title, and returns null when nothing shows, so waitFor can
    // poll.
    return Arrays.stream(Display.getCurrent().getShells()).filter(s -> s.isVisible() && text(s).contains(phrase)).findFirst().orElse(null);
  }

  private static void press(Shell shell, String label) throws InterruptedException {
    // The mnemonic & is stripped, so "Accept" matches "&Accept".
    Button button = (Button) Arrays.stream(all(shell, Button.class)).filter(b -> ((Button) b).getText().replace("&", "").equals(label)).findFirst().orElseThrow();
    BehindLicenceCheck.waitFor(button::isEnabled); // the dialog checks its fields after a change
    button.notifyListeners(SWT.Selection, new Event());
  }

  /**
   * A matching control is returned without searching its children. Otherwise a Composite is
   * searched depth-first, and any other control gives an empty array.
   */
  private static Control[] all(Control control, Class<?> type) { // in the order of the dialog
    return type.isInstance(control) ? new Control[] { control } : control instanceof Composite composite
        ? Arrays.stream(composite.getChildren()).flatMap(c -> Arrays.stream(all(c, type))).toArray(Control[]::new) : new Control[0];
  }

  private static String text(Control control) { // the texts of its labels
    // The label texts, each followed by a newline, joined depth-first in child order.
    return control instanceof Label label ? label.getText() + "\n"
        : control instanceof Composite composite ? Arrays.stream(composite.getChildren()).map(SftpFileSystemTest::text).collect(Collectors.joining()) : "";
  }

  /** A connection as the SFTP connect dialog makes it from a password profile. */
  private SftpConnection profile(String password) {
    // No private key file, only the password, on the server's actual port.
    return new SftpConnection("127.0.0.1", server.getPort(), "alice", null, password.toCharArray());
  }

  /** A file-manager tab that answers every host-key question with {@code accept}. */
  private FileOperationListener listener(boolean accept) {
    // A dynamic proxy. Any method named confirm or confirmWarning counts a question and answers
    // accept. Other methods returning boolean answer false, and the rest return null.
    return (FileOperationListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { FileOperationListener.class }, (proxy, method, args) -> {
      if (method.getName().matches("confirm(Warning)?")) { // the host-key questions
        questions.incrementAndGet();
        return accept;
      }
      return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
    });
  }

  private static FileEntry entry(CopySource source, String name) throws Exception {
    // Throws NoSuchElementException when the listing has no entry with that name.
    return source.listEntries().getEntries().stream().filter(e -> e.getName().equals(name)).findFirst().orElseThrow();
  }

  private static List<String> names(CopySource source) throws Exception {
    // Sorted by name, so the expected lists do not depend on the server's listing order.
    return source.listEntries().getEntries().stream().map(FileEntry::getName).sorted().toList();
  }
}
