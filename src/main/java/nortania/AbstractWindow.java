/*
 * Wraps an SWT Shell as an application window. The constructor creates the shell and sends its
 * activate, close, deactivate, dispose, move, resize and show events to one private dispatcher,
 * which updates the opened and disposed flags, calls the overridable hooks and notifies the
 * registered window listeners. Subclasses build their content in fillShell, which initShell runs
 * once, and open the window with open or show. Static helpers add close, maximize, minimize and
 * full-screen entries to menus and register their labels and shortcuts, depending on the platform
 * and on FULL_SCREEN_SUPPORTED. The maximize, full-screen and minimize actions created here are
 * kept in fields so that resizes can refresh them.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractWindow implements DisposeCheck {

  /**
   * When this option's value is true, open forces every shell active, as if forceActive had been
   * passed.
   */
  private static final BooleanOption LOG = new ForceActiveOption();

  static final Logger FRAME_LOGGER = Log2.getLogger( "q.frame" );

  public static final ResourceKey CLOSE_ICON = ResourceKey.of( "file-close" );
  public static final ResourceKey FULL_SCREEN_ICON = ResourceKey.of( "window-fullScreen" );
  public static final ResourceKey MAXIMIZE_ICON = ResourceKey.of( "window-maximize" );
  public static final ResourceKey MINIMIZE_ICON = ResourceKey.of( "window-minimize" );
  static final String MAXIMIZE_LABEL = Platform2.isMac() ? "Zoom" : "Maximize";

  public static final Shortcut CLOSE_ACCELERATOR = Shortcut.of(SWT.CONTROL, SWT.F4);
  public static final Shortcut FULL_SCREEN_ACCELERATOR = Shortcut.of(SWT.COMMAND, 87);

  /**
   * Computed once in the static initializer at the end of the class.
   */
  public static final boolean FULL_SCREEN_SUPPORTED;
  /**
   * Raw collection holding WindowListener instances. Only addWindowListener fills it, on the SWT
   * thread, and the dispatcher casts it back when notifying.
   */
  private final Collection listeners;
  final Shell shell;
  private final ShellProvider shellRegistry;
  /**
   * Starts as a no-op handler. Its start runs on dispose, on deactivation and after each move; its
   * stop runs once the shell is disposed.
   */
  private Lifecycle nativeHandler;
  private ActionBase primaryAction;
  private ActionBase secondaryAction;
  private ActionBase zoomAction;
  private String title;
  private boolean initialized;
  private boolean opened;
  private boolean disposed;
  /**
   * Cleared by open before shell.open and set by applyBounds only when plain bounds were applied
   * without maximizing. On Linux, open uses it to undo a maximized state.
   */
  private boolean boundsApplied;
  private boolean translateTitles;
  /**
   * Non-null while a refresh of the window actions is queued, so a burst of resize events queues
   * one refresh rather than one per event.
   */
  private Runnable pendingLayoutTask;

  protected abstract void fillShell(@NotNull Shell shell);

  public static void addCloseItem(@NotNull Menu2 menu, @NotNull ItemFactory factory, @NotNull DisplayNameProvider naming ) {
    menu.addAction( CLOSE_ICON, naming, factory );
  }

  public static void registerCloseResources(@NotNull ResourceNameMap resources) {
    resources.register( CLOSE_ICON, Messages.getCloseLabel() )
      .setShortcuts( CLOSE_ACCELERATOR, FULL_SCREEN_ACCELERATOR );
  }

  /**
   * On Mac the full-screen item sits in its own group between separators. On other platforms
   * addWindowItems adds it next to maximize and minimize instead.
   */
  public static void addFullScreenItem(@NotNull Menu2 menu, @NotNull ItemFactory factory, DisplayNameProvider naming ) {
    if ( Platform2.isMac() && FULL_SCREEN_SUPPORTED ) {
      menu.addSeparator();
      menu.addAction( FULL_SCREEN_ICON, naming, factory );
      menu.addSeparator();
    }
  }

  public static void registerFullScreenResources(@NotNull ResourceNameMap resources) {
    if ( Platform2.isMac() && FULL_SCREEN_SUPPORTED ) {
      resources
        .register( FULL_SCREEN_ICON, "Enter Full Screen" )
        .setAccelerator( SWT.COMMAND | SWT.CONTROL, 70 );
    }
  }

  public static void addWindowItems(@NotNull Menu2 menu, @NotNull ItemFactory factory, @NotNull DisplayNameProvider naming ) {
    menu.addSeparator();
    menu.addAction( MAXIMIZE_ICON, naming, factory );
    menu.addAction( MINIMIZE_ICON, naming, factory );
    if ( !Platform2.isMac() && FULL_SCREEN_SUPPORTED ) {
      menu.addAction( FULL_SCREEN_ICON, naming, factory );
    }
    menu.addSeparator();
  }

  /**
   * Mac gives minimize an accelerator. Elsewhere the full-screen entry is registered here when
   * supported, with F11 and a Command plus Control combination as its accelerators.
   */
  public static void registerWindowResources(@NotNull ResourceNameMap resources) {
    resources.register( MAXIMIZE_ICON, MAXIMIZE_LABEL );
    if ( Platform2.isMac() ) {
      resources.register( MINIMIZE_ICON, "Minimize" )
        .setAccelerator( SWT.COMMAND, 77 );
    } else {
      resources.register( MINIMIZE_ICON, "Minimize" );
      if ( FULL_SCREEN_SUPPORTED ) {
        resources.register( FULL_SCREEN_ICON, "Full Screen" ).setAccelerators(
                0,
                SWT.F11,
                SWT.COMMAND | SWT.CONTROL,
                70 );
      }
    }
  }

  /**
   * Prefixes the window abbreviation to the capitalized key; for example "log" becomes that
   * abbreviation followed by "Log".
   */
  public static String buildWindowKey(@NotNull String key) {
    return UiComponentType.window.getAbbreviation() + TextUtil.capitalize( key );
  }

  protected AbstractWindow(@NotNull Display display) {
    this( display, null );
  }

  protected AbstractWindow( @NotNull Display display, @Nullable String key ) {
    this.listeners = new ArrayList();
    this.nativeHandler = new NoOpHandler();
    this.translateTitles = true;
    // Fails unless called on the SWT thread, before any widget is created.
    SwtThreads.checkSwtThread();
    this.shell = new Shell( display, SWT.SHELL_TRIM );
    ShellTitles.setWindowTitle( "untitled", this, this.shell );
    // One listener instance serves all seven event types below; the dispatcher branches on
    // event.type.
    Listener eventHandler = event -> this.getTextAtEvent( event );
    this.shell.addListener( SWT.Activate, eventHandler );
    this.shell.addListener( SWT.Close, eventHandler );
    this.shell.addListener( SWT.Deactivate, eventHandler );
    this.shell.addListener( SWT.Dispose, eventHandler );
    this.shell.addListener( SWT.Move, eventHandler );
    this.shell.addListener( SWT.Resize, eventHandler );
    this.shell.addListener( SWT.Show, eventHandler );
    this.setImages( SyncDialogs.getImages() );
    SwtThreads.getDisposer().add( this.shell );
    this.shellRegistry = SwtThreads.getUiHelper().createProvider( this.shell );
    // Without a key, no window key is stored as shell data.
    if ( key != null ) {
      this.shell.setData( "smartgit.wndKey", buildWindowKey( key ) );
    }
  }

  @Override
  public String toString() {
    // Uses the stored title, which stays null until setTitle is called, not the shell text.
    return this.title + " (" + this.getClass().getName() + Debug.identityTag(this.shell) + ")";
  }

  @Override
  public final boolean isDisposed() {
    return this.disposed;
  }

  protected final void setNativeHandler(@NotNull Lifecycle handler) {
    this.nativeHandler = handler;
  }

  public final Shell getShell() {
    return this.shell;
  }

  @NotNull
  public final ShellProvider getLanguageId() {
    return this.shellRegistry;
  }

  @NotNull
  public final ShellProvider getShellProvider() {
    return this.shellRegistry;
  }

  protected Point getOuterSize() {
    return SizeUtils.computeOuterSize( this.shell );
  }

  public final void setModified(boolean value) {
    this.shell.setModified( value );
  }

  /**
   * Callable from any thread. Off the SWT thread it returns a fixed message without touching the
   * shell, and after disposal it returns the stored title marked as disposed.
   */
  public final String getValue() {
    if ( !SwtThreads.isSwtThread() ) {
      return "must not be accessed from non-SWT thread";
    } else {
      return this.shell.isDisposed() ? "*** disposed *** (" + this.title + ")" : this.shell.getText();
    }
  }

  /**
   * The stored title keeps the untranslated text; only the shell text is translated.
   * translateTitles starts true, and nothing in this class sets it to false.
   */
  public void setTitle( String title ) {
    this.title = title;
    ShellTitles.setWindowTitle( title, this, this.shell );
    this.shell.setText( this.translateTitles ? Translations.translateRequired( title, UiComponentType.windowTitle, this.shell ) : title );
  }

  public final boolean isMinimized() {
    return this.shell.getMinimized();
  }

  public final void setMinimized(boolean minimized) {
    this.shell.setMinimized( minimized );
  }

  public void bringToFront() {
    this.setMinimized( false );
    this.activate();
  }

  public final void show() {
    this.open( false );
  }

  /**
   * Requires a window that is neither disposed nor visible, and runs pending UI work first.
   * Because boundsApplied is cleared here, only an applyBounds call made while the shell opens
   * counts; on Linux such a call leaves the shell unmaximized.
   */
  public final void open(boolean forceActive) {
    Check.assertTrue( !this.disposed );
    Check.assertTrue( !this.shell.isVisible() );
    SwtThreads.getUiHelper().runPending();
    this.boundsApplied = false;
    this.shell.open();
    if ( Platform2.isLinux() && this.boundsApplied && this.shell.getMaximized() ) {
      this.shell.setMaximized( false );
    }

    if ( forceActive || LOG.getValue() ) {
      FRAME_LOGGER.info( "Forcing shell '" + this.title + "' to become active" );
      this.shell.forceActive();
    }
  }

  public final Action createCloseAction() {
    return new CloseAction( this );
  }

  /**
   * Creates the checkable maximize action, refreshes it once and keeps it in primaryAction so that
   * later resizes refresh it again.
   */
  public final Action isVisible() {
    this.primaryAction = new MaximizeAction( this );
    this.primaryAction.setCheckable( true );
    this.primaryAction.refresh();
    return this.primaryAction;
  }

  /**
   * Kept in secondaryAction so that resizes refresh its state.
   */
  public final Action buildSymbolicNames() {
    this.secondaryAction = new FullScreenAction( this );
    this.secondaryAction.refresh();
    return this.secondaryAction;
  }

  /**
   * Not refreshed here; the first refresh comes from the next resize.
   */
  public final Action createZoomAction() {
    this.zoomAction = new MinimizeAction( this );
    return this.zoomAction;
  }

  public final void initShell() {
    // Guarded so that fillShell and onShellReady run at most once per window, however often
    // initShell is called.
    if ( !this.initialized ) {
      this.fillShell( this.shell );
      this.onShellReady( this.shell );
      this.initialized = true;
    }
  }

  public final void close2() {
    this.shell.close();
  }

  public final void dispose() {
    // The native handler's start runs first. Disposing the shell then raises the Dispose event,
    // which sets the flags and notifies the listeners.
    this.disposeNativeHandler();
    this.shell.dispose();
  }

  public final void addWindowListener(@NotNull WindowListener listener) {
    SwtThreads.checkSwtThread();
    this.listeners.add( listener );
  }

  /**
   * Activation goes to the deepest modal child shell when there is one, so a dialog keeps focus
   * over its parent. Only when there is none is this window restored from the minimized state.
   */
  public void activate() {
    Shell shell = this.findMaximizedChild( this.shell );
    if ( shell == null ) {
      shell = this.shell;
      if ( this.shell.getMinimized() ) {
        this.shell.setMinimized( false );
      }
    }

    // Linux always uses forceActive; elsewhere setActive is skipped when the shell is already the
    // active one.
    if ( Platform2.isLinux() ) {
      shell.forceActive();
    } else if ( shell.getDisplay().getActiveShell() != shell ) {
      shell.setActive();
    }
  }

  /**
   * Clamps the requested size to the primary monitor's work area, or to the display client area
   * when no primary monitor is reported. For example, 2000x900 on a 1920x1040 work area becomes
   * 1920x900. The given point is changed in place.
   */
  protected final void applyMinimumSize(@NotNull Point point) {
    Display display = this.shell.getDisplay();
    Monitor primaryMonitor = display.getPrimaryMonitor();
    Rectangle bounds = primaryMonitor != null ? Metrics.getMonitorWorkArea(primaryMonitor) : display.getClientArea();
    point.x = Math.min( point.x, bounds.width );
    point.y = Math.min( point.y, bounds.height );
    this.shell.setMinimumSize( point );
  }

  protected void onShellReady(@NotNull Shell shell) {
  }

  protected void onOpened() {
  }

  /**
   * Reached from the Close event only after the window has been shown; by default it disposes the
   * window.
   */
  protected void onClose() {
    this.dispose();
  }

  protected void onDisposed() {
  }

  public void applyBounds(Rectangle bounds, boolean maximized, boolean zoomable) {
    FRAME_LOGGER.debug( "setting bounds " + bounds + " for " + Debug.dump( this ) );
    this.shell.setBounds( bounds );
    // Full screen needs both maximized and platform support. The shell is maximized at once and
    // switched to full screen later, unless a child shell exists by then. Zoomable alone
    // maximizes, deferred on Linux with the same child check. Only the plain-bounds branch sets
    // boundsApplied.
    if ( maximized && FULL_SCREEN_SUPPORTED ) {
      FRAME_LOGGER.debug( "full-screen " + Debug.dump( this ) );
      this.shell.setMaximized( true );
      SwtThreads.asyncExecOnControl( () -> {
              if (this.shell.getShells().length > 0) {
                  return;
              } else {
                  this.shell.setFullScreen( true );
              }
          },
          this.shell
      );
    } else if ( zoomable ) {
      FRAME_LOGGER.debug( "maximizing " + Debug.dump( this ) );
      if ( Platform2.isLinux() ) {
        SwtThreads.asyncExecOnControl( () -> {
                if (this.shell.getShells().length > 0) {
                    return;
                } else {
                    this.shell.setMaximized( true );
                }
            },
            this.shell
        );
      } else {
        this.shell.setMaximized( true );
      }
    } else {
      this.boundsApplied = true;
    }
  }

  private void disposeNativeHandler() {
    this.nativeHandler.start();
  }

  private void setImages( @NotNull Image... images ) {
    // At least one image is required. The images are not applied on Mac or when called off the SWT
    // thread.
    Check.assertTrue( images.length > 0 );
    if ( !Platform2.isMac() ) {
      if ( SwtThreads.isSwtThread() ) {
        this.shell.setImages( images );
      }
    }
  }

  @Nullable
  private Shell findMaximizedChild(@NotNull Shell shell) {
      for (Shell value : shell.getShells()) {
          // shell.getShells() may return disposed shells
          if (value.isDisposed()) {
              continue;
          }

          Shell shell2 = this.findMaximizedChild( value );
          if ( shell2 != null ) {
              return shell2;
          }
      }

    return (shell.getStyle() & (SWT.APPLICATION_MODAL | SWT.PRIMARY_MODAL)) > 0 ? shell : null;
  }

  private void getTextAtEvent(Event event) {
    if ( event.type == SWT.Resize ) {
      // A refresh is already queued, and it clears this field when it runs.
      if ( this.pendingLayoutTask != null ) {
        return;
      }

      Runnable runnable = () -> {
              if (this.primaryAction != null) {
                  this.primaryAction.refresh();
              }

              if (this.secondaryAction != null) {
                  this.secondaryAction.refresh();
              }

              if (this.zoomAction != null) {
                  this.zoomAction.refresh();
              }

              // Cleared last so that the next resize after this refresh queues a new one.
              this.pendingLayoutTask = null;
          };

      this.pendingLayoutTask = runnable;
      SwtThreads.asyncExecOnControl( runnable, this.shell );
    } else if ( event.type == SWT.Move ) {
      // Deferred until after the move has been processed.
      SwtThreads.asyncExecOnControl( this::disposeNativeHandler, this.shell );
    } else if ( event.type == SWT.Show ) {
      String message = "opening " + Debug.dump( this );
      FRAME_LOGGER.info( message );
      Translations.recordActivity( message );
      this.onOpened();
      // Marks the window as shown, which lets later Close events be routed to onClose.
      this.opened = true;

      for (WindowListener listener : (Collection<WindowListener>) this.listeners) {
        listener.onOpened();
      }
    } else if ( event.type == SWT.Close ) {
      FRAME_LOGGER.info( "[x] button clicked in " + Debug.dump( this ) );
      // Before the window is shown, the close keeps the default SWT behaviour.
      if ( !this.opened ) {
        return;
      }

      // Stops SWT from closing the shell itself, so onClose decides what happens.
      event.doit = false;
      this.onClose();
    } else if ( event.type == SWT.Dispose ) {
      // Set before the hooks run, so isDisposed already reports true inside onDisposed and the
      // listeners.
      this.opened = false;
      this.disposed = true;

      try {
        DockIconListener.removeShell( this.shell );
        FRAME_LOGGER.info( "closed " + Debug.dump( this ) );
        this.nativeHandler.stop();
        this.onDisposed();

        for (WindowListener listener : (Collection<WindowListener>) this.listeners) {
          listener.onClosed();
        }
      } catch (Exception ex) {
        FRAME_LOGGER.error( "failed to dispose " + Debug.dump( this ), ex );
      }
    } else if ( event.type == SWT.Activate ) {
      FRAME_LOGGER.debug( "activated " + Debug.dump( this ) );
      Shell shell = this.shellRegistry.getShell();
      // When the shell provider returns a shell other than this one, that shell is activated
      // asynchronously.
      if ( shell != null && shell != this.shell ) {
        FRAME_LOGGER.warn( "set child active " + Debug.dump( shell ) );
        SwtThreads.asyncExecOnControl( () -> shell.setActive(), shell );
      }

      DockIconListener.pushShell( this.shell );
      for (WindowListener mListener : (Collection<WindowListener>) this.listeners) {
        mListener.onActivated();
      }
    } else if ( event.type == SWT.Deactivate ) {
      this.disposeNativeHandler();
    }
  }

  static {
    // True on Windows and Mac. On Linux it is true unless the desktop session equals the name
    // checked below.
    boolean supported = Platform2.isWindows() || Platform2.isMac();
    if ( Platform2.isLinux() && !"i3".equals( Platform2.getDesktopSession() ) ) {
      supported = true;
    }

    FULL_SCREEN_SUPPORTED = supported;
  }
}
