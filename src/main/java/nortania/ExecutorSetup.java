package nortania;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/** Static platform helper: holds the background executor and opens URLs in the web browser. */
public final class ExecutorSetup {

  private static final ChoiceSetting browserCommand = new BrowserCommandOption();
  private static volatile Executor executor = Runnable::run;

  public static void configure(@NotNull Executor executor) {
    ExecutorSetup.executor = executor;
  }

  /**
   * Opens the URL in the browser in the background; if that fails, tells the user to open it manually.
   */
  public static void openUrl(@NotNull String url) {
    executor.execute(() -> {
      if (!openInBrowser(url)) {
        SyncDialogs.runSyncAsync("qOpenBrowserFailed", "Open in Browser", "Could not open your browser.",
                                 "Please open the following URL yourself in the browser:\n" + url, false,
                                 SwtThreads.getUiHelper().getDefaultProvider());
      }
    });
  }

  /**
   * Launches the browser (the configured {@code browser.command} or the platform's default) for the URL.
   *
   * @return whether the browser could be launched
   */
  public static boolean openInBrowser(@NotNull String url) {
    final Logger log = Log2.getLogger("q.browser");
    for (List<String> command : getCommands(url)) {
      try {
        new ProcessBuilder(command).start();
        log.info("Opened " + url + " with " + command.get(0));
        return true;
      }
      catch (IOException e) {
        log.warn("Failed to open " + url + " with " + command, e);
      }
    }
    return false;
  }

  @NotNull
  private static List<List<String>> getCommands(@NotNull String url) {
    final List<List<String>> commands = new ArrayList<>();
    final String configured = browserCommand.getValue();
    if (configured != null && !TextUtil.isBlank(configured)) {
      final List<String> command = new ArrayList<>(List.of(configured.trim().split("\\s+")));
      command.add(url);
      commands.add(command);
    }
    if (Platform2.isWindows()) {
      commands.add(List.of("rundll32", "url.dll,FileProtocolHandler", url));
    } else if (Platform2.isMac()) {
      commands.add(List.of("open", url));
    } else {
      commands.add(List.of("xdg-open", url));
      commands.add(List.of("gio", "open", url));
    }
    return commands;
  }
}
