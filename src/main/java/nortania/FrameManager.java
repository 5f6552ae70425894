/*
 * Tracks the open DialogPage frames, tells registered WindowListener2 objects when one opens or
 * closes, rebuilds window menus, and decides whether the application may exit. Before exiting,
 * findFrontmostFrame scans every frame's ExitStatus and picks the one with the highest code. If no
 * frame is above OK, the exit runnable is scheduled at once; otherwise the ExitHandler asks for
 * confirmation and schedules it only through its callback. Scheduling means installing the
 * runnable as the SwtThreads loop-end task and then disposing the display. The constructor and the
 * frame methods check that they run on the SWT thread.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Takes care for closing all managed windows when user exits application.
 */
public final class FrameManager {
    private static final Logger log = Log2.getLogger("q.frameManager");
    private final Collection frames;
    private final List listeners;
    private final List menus;
    private final ExitHandler exitHandler;
    private final Display display;
    private final WindowPlacementProvider session;
    /**
     * Set once in the constructor, true when the display had no menu bar to attach the exit
     * handler to.
     */
    private boolean noMenuBar;

    public FrameManager(@NotNull ExitHandler exitHandler,
                        @NotNull WindowPlacementProvider session,
                        @NotNull Display display) {
        frames = new ArrayList();
        listeners = new ArrayList();
        menus = new ArrayList();
        SwtThreads.checkSwtThread();
        this.session = session;
        this.exitHandler = exitHandler;
        this.display = display;
        Menu menuBar = display.getMenuBar();

        if (menuBar != null) {
            exitHandler.attachMenu(menuBar, this);
        }
        noMenuBar = menuBar == null;
        // The exit task disposes every frame without asking, and the default loop-end task ends
        // the process with status 0; runLater later replaces that loop-end task.
        SwtThreads.setExitTask(() -> disposeAllWindows());
        SwtThreads.setLoopEndTask(exitAction());
        display.addListener(SWT.Close, event -> {
            log.info("got display's close event");
            // The close request is vetoed whenever some frame reports a status above OK; a helper
            // shell is created in either case.
            event.doit = findFrontmostFrame() == null;
            SwtThreads.createHelperShell();
        });
    }

    public WindowPlacementProvider getSession() {
        return session;
    }

    public boolean isMenuBarAbsent() {
        return noMenuBar;
    }

    public Collection getFrames() {
        // Read-only view of the live collection, so it reflects later adds and removes.
        return Collections.unmodifiableCollection(frames);
    }

    public boolean exitApplication() {
        return runAfterExitCheck(exitAction());
    }

    public boolean runAfterExitCheck(@NotNull Runnable
                                             runnable) {
        SwtThreads.checkSwtThread();
        Pair pair = findFrontmostFrame();

        if (pair == null) {
            runLater(runnable);
            return true;
        } else {
            // The result comes from the handler, and the runnable is scheduled only if the handler
            // invokes the callback.
            return exitHandler.confirmExit((ExitStatus) pair.first,
                    (DialogPage) pair.second, () -> {
                        runLater(runnable);
                    });
        }
    }

    void rebuildWindowMenus() {
        log.debug("rebuilding window menus");
        for (WindowMenuManager menu : (List<WindowMenuManager>) menus) {
            menu.rebuild();
        }
    }

    void addFrame(@NotNull DialogPage frame) {
        SwtThreads.checkSwtThread();
        // Adding the same frame twice fails this assertion instead of registering it twice.
        Check.assertTrue(!frames.contains(frame));
        frames.add(frame);
        fireFrameOpened((ManagedWindow) frame);
    }

    void removeFrame(@NotNull DialogPage frame) {
        SwtThreads.checkSwtThread();
        if (!frames.contains(frame)) {
            throw new BugException("unknown frame " + frame);
        }
        frames.remove(frame);
        fireFrameClosed((ManagedWindow) frame);
        // The exit handler is told only when the last frame has been removed.
        if (frames.size() > 0) {
            return;
        }
        exitHandler.onLastFrameClosed();
    }

    public Display getDisplay() {
        return display;
    }

    public void addListener(WindowListener2 listener) {
        listeners.add(listener);
    }

    public void removeListener(WindowListener2 listener) {
        listeners.remove(listener);
    }

    public void addMenu(@NotNull WindowMenuManager menu) {
        menus.add(menu);
    }

    public void removeMenu(WindowMenuManager menu) {
        menus.remove(menu);
    }

    public void fireFrameOpened(ManagedWindow window) {
        // Iterates over a copy, so a listener may add or remove listeners during its callback
        // without disturbing this loop.
        for (Iterator iterator =
             (new ArrayList(listeners)).iterator();
             iterator.hasNext();
             ) {
            WindowListener2 listener = (WindowListener2) iterator.next();
            listener.onOpen(window);
        }
    }

    public void fireFrameClosed(ManagedWindow window) {
        for (Iterator iterator =
             (new ArrayList(listeners)).iterator();
             iterator.hasNext();
             ) {
            WindowListener2 listener = (WindowListener2) iterator.next();
            listener.onClose(window);
        }
    }

    @Nullable
    private Pair findFrontmostFrame() {
        ExitStatus status = ExitStatus.OK;
        DialogPage frontmost = null;
        for (DialogPage frame : (Collection<DialogPage>) frames) {
            ExitStatus s = frame.getDefaultContext();
            // The comparison is strict and the scan starts from OK, so frames at or below OK's
            // code are never picked; on a tie, the first frame found wins. For example, codes 0, 2
            // and 2 select the second frame.
            if (s.getCode() > status.getCode()) {
                status = s;
                frontmost = frame;
            }
        }
        // Null means no frame objects to exiting.
        if (status == ExitStatus.OK) {
            return null;
        }
        return new Pair(status, frontmost);
    }

    private void disposeAllWindows() {
        log.info("disposing all windows - exiting without saving modified files!");
        exitHandler.detachFrameManager(this);
        // Iterates over a snapshot, so the frames collection may change while windows are
        // disposed.
        Iterator iterator = (new ArrayList(getFrames())).iterator();

        while (iterator.hasNext()) {
            DialogPage frame = (DialogPage) iterator.next();
            frame.dispose();
        }
    }

    private void runLater(Runnable runnable) {
        // The runnable replaces the previously set loop-end task, such as the System.exit action
        // installed in the constructor.
        SwtThreads.setLoopEndTask(runnable);
        SwtThreads.disposeDisplay();
    }

    private static Runnable exitAction() {
        return () -> {
            System.exit(0);
        };
    }
}
