package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.miratra.nortania.SyncSession;
import com.miratra.sc.application.InstallationPaths;

/**
 * File compare (issue 8, `nortania left.txt right.txt`), begun behind the licence check: the compare session is built
 * and given both files as FileCompareView does for UpdateController.runUpdateChecked; the loaded sides must mark the
 * changed, added and removed lines on the right lines, and report the change counts.
 */
class FileCompareWindowTest {
  @TempDir
  Path dir;

  @Test
  void twoFilesOpenSideBySideWithTheirDifferencesMarked() throws Exception {
    DirectoryTrees.initUi();
    Display display = Display.getCurrent();
    Path config = Files.createDirectories(dir.resolve("config"));
    // InstallationPaths.of looks for the install folder next to the classes; the test has none
    Constructor<InstallationPaths> paths = InstallationPaths.class.getDeclaredConstructor(Path.class, Path.class,
        Path.class, boolean.class, Path.class);
    paths.setAccessible(true);
    SyncSession settings = new SyncSession(new TreeSet<>(), paths.newInstance(dir, config, config, true, dir));
    ExecutorService executor = Executors.newCachedThreadPool();
    // UpdateController's notifier
    Constructor<?> bridge = Class.forName("com.miratra.nortania.SessionBridge").getDeclaredConstructor(
        java.util.concurrent.Executor.class, SyncSession.class);
    bridge.setAccessible(true);
    SyncContext notifier = (SyncContext) bridge.newInstance(executor, settings);
    ShellProvider shellProvider = SwtThreads.getUiHelper().getDefaultProvider();
    AtomicInteger loads = new AtomicInteger();
    TaskListener window = new TaskListener() {
      @Override
      public void onStart() {
      }

      @Override
      public void onEnd() {
        loads.incrementAndGet();
      }

      @Override
      public boolean isDisposed() {
        return false;
      }
    };
    ProgressPanel progress = new ProgressPanel();
    CompareSession session = new CompareSession(notifier,
        new BackgroundRunner(new ProgressController(progress), window, new NonDisposingEdtDispatcher(shellProvider), executor),
        (ViewContext) ViewContext.toOptions(settings.getSyncModel().getDefaultTextView().getSettings()).getSecond(),
        () -> { }, () -> { }, shellProvider);
    Shell shell = new Shell(display);
    shell.setLayout(new FillLayout());
    session.createControl(shell);
    progress.createControl(shell);
    progress.installInto(session.getPanel());
    StringBuilder summary = new StringBuilder();
    session.getPanel().addListener(new ChangeSummaryReporter() {
      @Override
      protected void report(String text) {
        summary.setLength(0);
        summary.append(text);
      }
    });
    shell.setSize(800, 600);
    shell.open();

    Path left = dir.resolve("left.txt");
    Path right = dir.resolve("right.txt");
    Files.writeString(left, "same 1\nold 2\nsame 3\ngone 4\nsame 5\n");
    Files.writeString(right, "top 0\nsame 1\nnew 2\nsame 3\nsame 5\nadded 6\nadded 7\n");
    session.setPaths(new ProfileFile(left, Encoding.getDefault()), new ProfileFile(right, Encoding.getDefault()));
    long end = System.currentTimeMillis() + 10_000;
    while (summary.length() == 0 && System.currentTimeMillis() < end) {
      if (!display.readAndDispatch()) {
        Thread.sleep(5);
      }
    }
    try {
      assertEquals(1, loads.get(), "one load, its end reported to the window");
      SyncPanel panel = session.getPanel();
      // "=" equal, "c" changed, "+" added, "-" removed; both files end with a line break (empty last line)
      assertEquals("=c=-==", marks(panel.getLeftMergePanel()));
      assertEquals("+=c==++=", marks(panel.getRightMergePanel()));
      assertEquals("old 2", panel.getLeftMergePanel().getLineText(1));
      assertEquals("new 2", panel.getRightMergePanel().getLineText(2));
      assertEquals("gone 4", panel.getLeftMergePanel().getLineText(3));
      // change blocks: two added, one removed, one changed
      assertEquals("+2-1~1", summary.toString());
    } finally {
      shell.dispose();
      executor.shutdownNow();
    }
  }

  private static String marks(AbstractMergePanel side) {
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < side.getSize(); i++) {
      LineNode node = side.getNodeAt(i);
      out.append(node == null ? '?' : node.getType().isEqual() ? '=' : node.getType().isModification() ? 'c'
          : node.getType().isAddition() ? '+' : node.getType().isRemoval() ? '-' : '!');
    }
    return out.toString();
  }
}
