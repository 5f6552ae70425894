/*
 * Owns the process's single SWT Display and the thread that created it, and routes work from any
 * thread onto that thread. createDisplay must run first, on the thread that will later call
 * runEventLoop. It sets system properties, builds the display, records the creating thread and
 * stores the display in a holder that the exec helpers read. Off the SWT thread, sync and async
 * dispatch drop work with a logged warning once the display is null or disposed, and a
 * DisposeCheck can skip work at run time. Display disposal clears the holder, then runs the exit
 * task and the shutdown hooks, while the loop-end task runs after the event loop exits.
 */
package nortania;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TaskBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SwtThreads {

  /**
   * Null before createDisplay and again after the display's dispose event. Paths callable from any
   * thread read it with getSynchronized; the others use plain get.
   */
  private static final ValueHolder<Display> displayHolder
    = new ValueHolder<>();
  private static FontDefaults disposer;
  /**
   * Written under the class lock in createDisplay and read only through the synchronized
   * isSwtThread methods, which take the same lock, so other threads see the assignment.
   */
  private static Thread swtThread;
  /**
   * Created lazily by getTaskQueue on first use.
   */
  private static TaskQueue taskQueue;

  private static ModalShellManager uiHelper;
  private static Runnable exitTask;
  private static Runnable loopEndTask;
  /**
   * Changed only on the SWT thread. setActiveShell iterates over a copy, so a listener may
   * register further listeners while being notified.
   */
  private static final List<BiConsumer<Shell, Shell>> shellListeners = new ArrayList<>();
  /**
   * May still reference a shell that has since been disposed; setActiveShell treats such a shell
   * as null when comparing.
   */
  private static Shell activeShell;

  public static Display createDisplay( @NotNull String appName ) {
    // Only one display may exist per process, so a second call fails this assertion.
    Check.assertTrue( displayHolder.getSynchronized() == null );
    // These properties are set before the Display is constructed so that it can pick them up. The
    // putIfAbsent calls and the null check keep any value already supplied on the command line.
    if( Platform2.isMacAtLeast10_14() && SystemProperties.getSystemProperty( "org.eclipse.swt.display.useSystemTheme" ) == null ) {
      System.getProperties().put( "org.eclipse.swt.display.useSystemTheme", "true" );
    }
    if( !Metrics.dpiScaleEnabled ) {
      System.getProperties().putIfAbsent( "swt.autoScale", "false" );
    }
    System.getProperties().putIfAbsent( "org.eclipse.swt.internal.activateShellOnForceFocus", "false" );
    if( Platform2.isMac() ) {
      System.getProperties().putIfAbsent( "org.eclipse.swt.internal.cocoa.useNativeItemHeight", "false" );
    }
    Display.setAppName( appName );
    Display display = new Display();
    Logger logger = Log2.getLogger( "gui.swt" );
    if( Platform2.isLinux() ) {
      logger.info( "Used GTK version: " + getGtkVersion() );
      logger.info( "Used GTK theme  : " + getGtkTheme() );
    }
    logger.info( "Using SWT " + SWT.getVersion() );
    // The SWT thread is the one that created the display; every later thread check compares
    // against it.
    synchronized( SwtThreads.class ) {
      swtThread = Thread.currentThread();
    }
    // Other threads can reach the display only after this point, so swtThread is already set when
    // they do.
    displayHolder.getAndSetSynchronized( display );
    disposer = new FontDefaults( display );
    display.disposeExec( () -> disposer.dispose() );
    display.addListener( SWT.Dispose, evt -> onDisplayDispose() );

    if( SWT.getPlatform().equals( "win32" ) ) {
      Win32Support.init( display );
    }
    // Activation updates the active shell immediately and notifies the shell listeners.
    display.addFilter( SWT.Activate, evt -> {
      if( evt.widget instanceof Shell ) {
        setActiveShell( (Shell)evt.widget );
      }
    } );
    display.addFilter( SWT.Deactivate, evt -> {
      if( evt.widget instanceof Shell ) {
        // Handling is deferred so that a following activation of another shell of this application
        // can take effect first. Only if the display then reports no active shell is the state
        // reset to null. The disposal check is needed because the display may be gone by the time
        // this runs.
        display.asyncExec( () -> {
          if( !display.isDisposed() && display.getActiveShell() == null ) {
            setActiveShell( null );
          }
        } );
      }
    } );
    Metrics.logMonitors( display, logger );
    Metrics.logSystemColors( display, logger );
    uiHelper = new ModalShellManager();
    if( Platform2.isWsl() ) {
      // Only under WSL are the GTK window buttons rewritten.
      fixWindowButtons( display, logger );
    }
    return display;
  }
  public static @NotNull String getGtkTheme() {
    return TextUtil.nullToEmpty( System.getProperty( "org.eclipse.swt.internal.gtk.theme" ) );
  }

  public static @NotNull String getGtkVersion() {
    return TextUtil.nullToEmpty( System.getProperty( "org.eclipse.swt.internal.gtk.version" ) );
  }

  public static void disposeDisplay() {
    // Disposal is always queued onto the SWT thread, so it happens after events already pending.
    // If the display is already null or disposed, the request is only logged.
    asyncExec( SwtThreads::disposeDisplayImpl );
  }

  public static String getSwtVersion() {
    return String.valueOf( SWT.getVersion() );
  }

  public static FontDefaults getDisposer() {
    return disposer;
  }

  public static ModalShellManager getUiHelper() {
    return uiHelper;
  }

  public static void checkSwtThread() {
    if( !isSwtThread() ) {
      // The stack trace is printed before throwing so it still appears if a caller swallows the
      // exception.
      BugException toThrow = new BugException( "SWT thread expected, current thread: "
                                               + Thread.currentThread() );
      toThrow.printStackTrace();
      throw toThrow;
    }
  }

  public static void checkNotSwtThread() {
    if( isSwtThread() ) {
      BugException toThrow = new BugException( "No SWT thread expected" );
      toThrow.printStackTrace(  );
      throw toThrow;
    }
  }

  public static void syncExecOnControl( @NotNull Runnable runnable, @NotNull Control control ) {
    // The control's disposal is checked when the runnable is about to run, not when it is
    // submitted.
    syncExecWhile( runnable, () -> control.isDisposed() );
  }

  public static void syncExecWhile( @NotNull Runnable runnable, @NotNull DisposeCheck check ) {
    dispatchRunnable( runnable, check, displayHolder.getSynchronized() );
  }

  public static void syncExec( @NotNull Runnable runnable ) {
    dispatchRunnable( runnable, null, displayHolder.getSynchronized() );
  }

  public static void asyncExecOnControl( @NotNull Runnable runnable, @NotNull Control control ) {
    asyncExecUnlessDisposed( runnable, () -> control.isDisposed() );
  }

  public static void asyncExecWhile( @NotNull Runnable runnable, @NotNull DisposeCheck check ) {
    asyncExecUnlessDisposed( runnable, check );
  }

  public static void asyncExec( @NotNull Runnable runnable ) {
    asyncExecUnlessDisposed( runnable, null );
  }

  /**
   * Call the given supplier synchronously on the UI thread.
   *
   * @param runnable the command to execute
   */
  public static @Nullable Object callSync( @NotNull Supplier runnable ) {
    Object result;
    // On the SWT thread the supplier runs inline. Otherwise it is wrapped in a SupplierTask, the
    // caller blocks in syncExec, and the value is read from the task afterwards.
    if( isSwtThread() ) {
      result = runnable.get();
    } else {
      SupplierTask task = new SupplierTask( () -> runnable.get() );
      syncExec( task );
      result = task.getResult();
    }
    return result;
  }

  public static @Nullable Object callSyncWhile( @NotNull Supplier runnable,
                                                @Nullable DisposeCheck condition )
  {
    Object result;
    if( isSwtThread() ) {
      result = runnable.get();
    } else {
      SupplierTask task = new SupplierTask( runnable );
      // Without a condition this behaves like callSync.
      if( condition != null ) {
        syncExecWhile( task, condition );
      } else {
        syncExec( task );
      }
      result = task.getResult();
    }
    return result;

  }

  public static void timerExec( int millis, @NotNull Runnable work ) {
    // Callable only from the SWT thread. Once the display is gone, the work is dropped and logged
    // instead of scheduled.
    checkSwtThread();
    Display display = displayHolder.get();
    if( display != null ) {
      display.timerExec( millis, work );
    } else {
      getSwtLogger().info( "runnable ignored - timer" );
    }
  }

  public synchronized static boolean isSwtThread() {
    return isSwtThread( Thread.currentThread() );
  }

  public synchronized static boolean isSwtThread( Thread thread ) {
    return swtThread != null && swtThread == thread;
  }

  public static void runEventLoop() {
    Display display = displayHolder.get();
    if( display != null ) {
      // Sleeps only when no event was dispatched. Any Throwable from a handler goes to
      // ErrorHandler2, so one failing listener does not end the loop.
      while( !display.isDisposed() ) {
        try {
          if( !display.readAndDispatch() ) {
            display.sleep();
          }
        } catch( Throwable throwable ) {
          ErrorHandler2.handle( throwable );
        }
      }
      // Runs once after the display is disposed. With no display at all, neither the loop nor this
      // task runs.
      runLoopEndTask();
    }
  }

  public static void beep() {
    checkSwtThread();
    Display display = displayHolder.get();
    if( display != null ) {
      display.beep();
    }
  }

  public static void enqueue( @NotNull Task task ) {
    checkSwtThread();
    SwtThreads.getTaskQueue().submit( task );
  }

  /**
   * Adds a listener called with the previously and the newly active shell whenever the active shell
   * changes; a {@code null} shell stands for another application being active.
   */
  public static void addShellListener( @NotNull BiConsumer<Shell, Shell> listener ) {
    checkSwtThread();
    shellListeners.add( listener );
  }

  /**
   * Returns the active shell of this application, or {@code null} if another application is active.
   */
  public static @Nullable Shell getActiveShell() {
    checkSwtThread();
    return activeShell;
  }

  public static TaskQueue getTaskQueue() {
    if( taskQueue == null ) {
      // Requires an existing display. After disposal, the queue created earlier is still returned.
      taskQueue = new TaskQueue( Check.requireNonNull( displayHolder.get() ) );
    }
    return taskQueue;
  }

  /**
   * The factor is clamped to [0, 1]: 0 yields color and 1 yields baseColor. For example, red 200
   * blended with a base red of 100 at factor 0.25 gives 200 × 0.75 + 100 × 0.25 = 175.
   */
  public static RGB blendColors( Color color, Color baseColor, double factor ) {
    double f = MathUtils.clampDouble( 0.0, factor, 1.0 );
    int redBlended = MathUtils.clampInt( 0, NumericUtils.roundToInt( color.getRed() * ( 1.0 - f )
                                                        + baseColor.getRed() * f ), 255 );
    int greenBlended = MathUtils.clampInt( 0, NumericUtils.roundToInt( color.getGreen() * ( 1.0 - f )
                                                        + baseColor.getGreen() * f ), 255 );
    int blueBlended = MathUtils.clampInt( 0, NumericUtils.roundToInt( color.getBlue() * ( 1.0 - f )
                                                         + baseColor.getBlue() * f ), 255 );
    return new RGB( redBlended, greenBlended, blueBlended );
  }

  public static RGB adjustSaturationBrightness( RGB rgb, double saturationFactor, double brightnessFactor ) {
    // Hue is kept; saturation and brightness are scaled and clamped to [0, 1]. For example,
    // saturation 0.6 with factor 2.0 gives 1.2, which is clamped to 1.
    float[] hsb = rgb.getHSB();
    float saturation = MathUtils.clampFloat( 0, (float)( hsb[ 1 ] * saturationFactor ), 1 );
    float brightness = MathUtils.clampFloat( 0, (float)( hsb[ 2 ] * brightnessFactor ), 1 );
    return new RGB( hsb[ 0 ], saturation, brightness );
  }

  public static RGB adjustColor( Color color, double saturationFactor, double brightnessFactor ) {
    return adjustSaturationBrightness( color.getRGB(), saturationFactor, brightnessFactor );
  }

  /**
   * Returns the system task bar, or <code>null</code> if it is not available.
   */
  public static @Nullable TaskBar getSystemTaskBar() {
    Display display = displayHolder.get();
    if( display == null ) {
      return null;
    }
    TaskBar result;
    try {
      // Handles that cannot be created count as an unavailable task bar and give null; any other
      // SWTError is rethrown.
      result = display.getSystemTaskBar();
    } catch( SWTError error ) {
      if( error.code == SWT.ERROR_NO_HANDLES ) {
        getSwtLogger().warn( "Could not get system taskbar - ignored", error );
        result = null;
      } else {
        throw error;
      }
    }
    return result;
  }

  public static @Nullable Cursor getSystemCursor( int id ) {
    checkSwtThread();
    Display display = displayHolder.get();
    return display != null ? display.getSystemCursor( id ) : null;
  }

  public static void copyToClipboard( String text ) {
    checkSwtThread();
    // Empty text leaves the clipboard untouched.
    if( text.isEmpty() ) { return; }
    Display display = displayHolder.get();
    if( display == null ) {
      return;
    }
    // Text that already contains the system separator is not converted, since turning each \n of a
    // \r\n pair into \r\n again would give \r\r\n.
    if( Platform2.isWindows() && !text.contains( SystemProperties.lineSeparator ) ) {
      // convert \n to \r\n to put the clipboard contents into separate lines
      text = TextUtil.replaceAll( text, "\n", SystemProperties.lineSeparator );
    }
    // The clipboard is disposed in every case. A copy failure is logged and signalled with a beep
    // rather than thrown.
    Clipboard clipboard = new Clipboard( display );
    try {
      clipboard.setContents( new Object[] { text }, new Transfer[] { TextTransfer.getInstance() } );
    } catch( SWTError e ) {
      Logger log = Log2.getLogger( "q.clipboard" );
      log.error( "Could not copy to clipboard", e );
      display.beep();
    } finally {
      clipboard.dispose();
    }
  }

  public static void setExitTask( @NotNull Runnable task ) {
    checkSwtThread();
    exitTask = task;
  }

  public static void setLoopEndTask( @NotNull Runnable task ) {
    checkSwtThread();
    loopEndTask = task;
  }

  public static void createHelperShell() {
    checkSwtThread();
    // Only on Windows: a visible 1×1 shell is created, and its disposal runs the shutdown hooks.
    if( !Platform2.isWindows() ) {
      return;
    }
    Display display = displayHolder.get();
    if( display == null ) {
      return;
    }
    Shell shell = new Shell( display, SWT.NONE );
    shell.setSize( 1, 1 );
    shell.setVisible( true );
    shell.addListener( SWT.Dispose, evt -> {
      Log2.getLogger( "swt" ).info( "disposing helper shell" );
      releaseResources();
      Log2.getLogger( "swt" ).info( "disposed helper shell" );
    } );
  }
  // ///////
  // Helping

  /**
   * Called when the display has been disposed.
   */
  private static void onDisplayDispose() {
    Log2.getLogger( "swt" ).info( "got display's dispose event" );
    // The holder is cleared before the exit task runs, so exec requests made during shutdown are
    // logged and ignored instead of being sent to a disposed display.
    displayHolder.getAndSet( null );
    if( exitTask != null ) {
      exitTask.run();
    }
    releaseResources();
  }

  private static void setActiveShell( @Nullable Shell shell ) {
    // A previous shell that has been disposed is reported to listeners as null. When the old and
    // new shells are equal, no one is notified.
    Shell previous = activeShell != null && activeShell.isDisposed() ? null : activeShell;
    if( previous == shell ) {
      return;
    }
    activeShell = shell;
    for( BiConsumer<Shell, Shell> listener : new ArrayList<>( shellListeners ) ) {
      listener.accept( previous, shell );
    }
  }

  private static void runLoopEndTask() {
    if( loopEndTask != null ) {
      loopEndTask.run();
    }
  }

  private static void disposeDisplayImpl() {
    // Runs on the SWT thread via disposeDisplay. A failure while disposing is logged rather than
    // propagated.
    Display display = displayHolder.getSynchronized();
    if( display != null ) {
      try {
        display.dispose();
      } catch( Exception e ) {
        getSwtLogger().error( "failed to dispose display", e );
      }
    }
  }

  private static void releaseResources() {
    ShutdownHooks.runShutdownHooks();
  }

  private static void asyncExecUnlessDisposed( final @NotNull Runnable doRun,
                                               final @Nullable DisposeCheck condition )
  {
    Display display = displayHolder.getSynchronized();
    if( !isDisposedOrNull( display ) ) {
      // Created on the submitting thread so its stack trace shows where the work was queued. When
      // the runnable throws, the exception becomes its cause and is rethrown on the SWT thread,
      // where runEventLoop passes it to ErrorHandler2.
      final BugException bugException = new BugException();
      display.asyncExec( () -> {
        try {
          // The condition is evaluated when the runnable runs, not when it is queued.
          if( condition == null || !condition.isDisposed() ) {
            doRun.run();
          }
        } catch( Exception exception ) {
          bugException.initCause( exception );
          throw bugException;
        }
      } );
    } else {
      getSwtLogger().warn( "runnable ignored - later" );
    }
  }

  private static void dispatchRunnable( final @NotNull Runnable doRun,
                                        final @Nullable DisposeCheck condition,
                                        final @Nullable Display displayToUseWhenNotInSwtThread )
  {
    // On the SWT thread the runnable runs inline with the same disposal check. Otherwise the
    // caller blocks until the display has run it.
    if( isSwtThread() ) {
      if( condition == null || !condition.isDisposed() ) {
        doRun.run();
      }
    } else {
      Display display = displayToUseWhenNotInSwtThread;
      if( !isDisposedOrNull( display ) ) {
        // Records the waiting caller's stack. SWT rethrows a failure from syncExec to that caller
        // wrapped in an SWTException, with this exception as the cause.
        final BugException bugException = new BugException();
        display.syncExec( () -> {
          if( condition == null || !condition.isDisposed() ) {
            try {
              doRun.run();
            } catch( Exception exception ) {
              bugException.initCause( exception );
              throw bugException;
            }
          }
        } );
      } else {
        getSwtLogger().warn( "runnable ignored - thread" );
      }
    }
  }

  private static void fixWindowButtons( Display display, Logger logger ) {
    try {
      // Uses reflection on SWT's internal GTK bindings to set the decoration layout so that
      // windows show minimize, maximize and close. The strings end in NUL because they are passed
      // as C strings, and the final 0L ends the g_object_set argument list.
      ClassLoader loader = display.getClass().getClassLoader();
      Class<?> gtkClass = loader.loadClass( "org.eclipse.swt.internal.gtk.GTK" );
      Method method1 = gtkClass.getDeclaredMethod( "gtk_settings_get_default" );
      long gtkSettings = ( (Long)method1.invoke( null ) ).longValue();
      byte[] propName = "gtk-decoration-layout\0".getBytes( StandardCharsets.UTF_8 );
      byte[] propValue = "menu:minimize,maximize,close\0".getBytes( StandardCharsets.UTF_8 );
      Class<?> osClass = loader.loadClass( "org.eclipse.swt.internal.gtk.OS" );
      Method method2 = osClass.getDeclaredMethod( "g_object_set",
                                                  long.class,
                                                  byte[].class,
                                                  byte[].class,
                                                  long.class );
      method2.invoke( null, gtkSettings, propName, propValue, 0L );
    } catch( ClassNotFoundException
           | NoSuchMethodException
           | IllegalAccessException
           | InvocationTargetException
           | ClassCastException cause )
    {
      // A failed reflective lookup or call only logs an error, and display creation continues.
      logger.error( "Failed to fix min/max buttons" );
    }
  }

  private static Logger getSwtLogger() {
    return Log2.getLogger( "q.swt" );
  }

  private static boolean isDisposedOrNull( @Nullable Display display )
  {
    // Checking for null first keeps isDisposed from being called on a missing display.
    return display == null || display.isDisposed();
  }

}
