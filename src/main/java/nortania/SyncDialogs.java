/*
 * Offers static entry points that open confirmation, error, plain and warning dialogs for a
 * ShellProvider. The blocking variants hand a dialog factory to BlockingResultWaiter. The
 * asynchronous variants post the dialog to the SWT thread with SwtThreads.asyncExec, attach a
 * no-op callback and return at once. The confirmation methods chain from showSyncDialog through
 * showSyncDialogMode to showSyncDialogFiltered, each filling in one default. A static image list
 * can be stored and read back as an array.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static helpers to show message dialogs, either asynchronously or blocking the calling thread
 * until the dialog job has completed.
 */
public final class SyncDialogs {

  /**
   * Null until setImages is first called, which getImages treats as having no images.
   */
  private static List<Image> images;

  /**
   * Return the images set by {@link #setImages(List)}.
   *
   * @return the images as an array, empty if none
   */
  public static Image[] getImages() {
    // toArray with a zero-length array returns a new array sized to the list, so callers cannot
    // change the stored list through the result.
    return images != null ? images.toArray( new Image[ 0 ] ) : new Image[ 0 ];
  }

  /**
   * Set the dialog images.
   *
   * @param newImages the dialog images
   */
  public static void setImages( @NotNull List<Image> newImages ) {
    // Copies the given list, so later changes to the caller's list do not affect the stored
    // images.
    images = new ArrayList<>( newImages );
  }

  /**
   * Picks icon and OK mode from isError: true gives a WARNING icon with noOk false, false gives a
   * QUESTION icon with noOk true; the result is whatever showSyncDialogMode returns.
   */
  public static boolean showSyncDialog( @Nullable String dialogId,
                                        String messageText,
                                        String message2,
                                        String message3,
                                        String okLabel,
                                        boolean isError,
                                        @NotNull ShellProvider shellProvider )
  {
    return showSyncDialogMode( isError ? MessageDialog.WARNING : MessageDialog.QUESTION,
                               dialogId,
                               messageText,
                               message2,
                               message3,
                               okLabel,
                               !isError,
                               shellProvider );
  }
  
  /**
   * Show a confirmation dialog and block until its job has completed.
   * <p>Has to be called in a non-SWT thread.</p>
   *
   * @return whether the dialog job completed successfully
   */
  public static boolean showSyncDialogMode( MessageIconComposite icon,
                                            @Nullable String dialogId,
                                            String messageText,
                                            String message2,
                                            String message3,
                                            String okLabel,
                                            boolean noOk,
                                            @NotNull ShellProvider shellProvider )
  {
    // Set.of() passes an empty set, so no component types reach the dialog as inSync.
    return showSyncDialogFiltered( icon,
                                   dialogId,
                                   messageText,
                                   message2,
                                   message3,
                                   okLabel,
                                   noOk,
                                   Set.of(),
                                   shellProvider );
  }

  /**
   * Show a confirmation dialog and block until its job has completed.
   * <p>Has to be called in a non-SWT thread.</p>
   *
   * @return whether the dialog job completed successfully
   */
  public static boolean showSyncDialogFiltered( MessageIconComposite icon,
                                                @Nullable String dialogId,
                                                String messageText,
                                                String message2,
                                                String message3,
                                                String okLabel,
                                                boolean noOk,
                                                Set<UiComponentType> inSync,
                                                @NotNull ShellProvider shellProvider )
  {
    // The dialog is created only when the waiter invokes this supplier; the cancel label always
    // comes from Messages.getCancel, and the return value is the waiter's success flag.
    return BlockingResultWaiter.waitForSuccess( () -> new ConfirmationDialog( true,
                                                                               icon,
                                                                               dialogId,
                                                                               messageText,
                                                                               message2,
                                                                               message3,
                                                                               shellProvider,
                                                                               okLabel,
                                                                               Messages.getCancel(),
                                                                               noOk, true, inSync ) );
  }

  /**
   * Show an error message asynchronously in the SWT thread.
   */
  public static void runSyncTask( @Nullable String dialogId,
                                  String messageText,
                                  String message2,
                                  String message3,
                                  boolean noOk,
                                  @NotNull ShellProvider shellProvider,
                                  @NotNull UiComponentType... components )
  {
    // The dialog is created inside the posted runnable, so this method returns before the dialog
    // appears, and the no-op callback ignores its outcome; the component types go to the error
    // dialog as given.
    SwtThreads.asyncExec( () -> MessageDialog2.error( dialogId,
                                                      messageText,
                                                      message2,
                                                      message3,
                                                      noOk,
                                                      shellProvider,
                                                      components )
                            .addCallback( JobCallback.NOOP ) );
  }

  /**
   * Show an error message, blocking the calling non-SWT thread until the dialog job has completed.
   */
  public static void runSyncBlocking( @Nullable String dialogId,
                                      String messageText,
                                      String message2,
                                      @Nullable String message3,
                                      boolean noOk,
                                      @NotNull ShellProvider shellProvider )
  {
    // With strict ids on, a missing id fails here, before any dialog is requested, and the
    // exception message carries the message text.
    if( MessageDialog.isStrictIds() && dialogId == null ) {
      throw new NamedException( "null-id: " + messageText );
    }
    // Whatever the waiter returns is discarded, so the call serves only to wait for the job; an
    // empty component array stands where runSyncTask passes its varargs.
    BlockingResultWaiter.waitForStatus( () -> MessageDialog2.error( dialogId,
                                                                    messageText,
                                                                    message2,
                                                                    message3,
                                                                    noOk,
                                                                    shellProvider,
                                                                    new UiComponentType[0] /*empty*/ ) );
  }

  /**
   * Show a message asynchronously in the SWT thread.
   */
  public static void runSyncAsync( @Nullable String dialogId,
                                   String messageText,
                                   String message2,
                                   @Nullable String message3,
                                   boolean noOk,
                                   @NotNull ShellProvider shellProvider )
  {
    // Same fire-and-forget pattern as runSyncTask, but through MessageDialog2.show instead of
    // error, and without component types.
    SwtThreads.asyncExec( () -> MessageDialog2.show( dialogId,
                                                     messageText,
                                                     message2,
                                                     message3,
                                                     noOk,
                                                     shellProvider )
                            .addCallback( JobCallback.NOOP ) );
  }

  /** <p>Has to be called in non UI-Thread</p> */
  public static void runSyncDeferred( @Nullable String dialogId,
                                      String messageText,
                                      String message2,
                                      @Nullable String message3,
                                      boolean noOk,
                                      @NotNull ShellProvider shellProvider )
  {
    // Blocking counterpart of runSyncAsync; the value from the waiter is not used.
    BlockingResultWaiter.waitForStatus( () -> MessageDialog2.show( dialogId,
                                                                   messageText,
                                                                   message2,
                                                                   message3,
                                                                   noOk,
                                                                   shellProvider ) );
  }

  /**
   * Forwards to runSyncWithActions with isClose set to true and no deactivations, so only the
   * given actions reach the warning.
   */
  public static void runSyncWithOptions( @Nullable String dialogId,
                                         @NotNull String messageText,
                                         @NotNull String message2,
                                         @Nullable String message3,
                                         boolean noOk,
                                         @NotNull ShellProvider shellProvider,
                                         @NotNull UiComponentType... actions )
  {
    runSyncWithActions( dialogId,
                        messageText,
                        message2,
                        message3,
                        noOk,
                        shellProvider,
                        true,
                        actions,
                        new UiComponentType[ 0 ] /*empty*/ );
  }

  /**
   * Opens a warning on the SWT thread without waiting; isClose and the actions go to the warning,
   * and each deactivation is then registered as a remove change on the resulting job.
   */
  public static void runSyncWithActions( @Nullable String dialogId,
                                         @NotNull String messageText,
                                         @NotNull String message2,
                                         @Nullable String message3,
                                         boolean noOk,
                                         @NotNull ShellProvider shellProvider,
                                         boolean isClose,
                                         @NotNull UiComponentType[] actions,
                                         @NotNull UiComponentType[] deactivations )
  {
    SwtThreads.asyncExec( () -> {
      SyncJob warning = MessageDialog2.warnWithFlags( dialogId,
                                                      messageText,
                                                      message2,
                                                      message3,
                                                      noOk,
                                                      shellProvider ,
                                                      isClose,
                                                      actions );
      warning.addCallback( JobCallback.NOOP );
      // Deactivations are added after the callback, inside the same runnable; an empty array adds
      // no changes.
      for( UiComponentType deactivation : deactivations ) {
        warning.addChange( deactivation, ChangeAction.remove );
      }
    } );
  }

  public static void runSyncSilently( @Nullable String dialogId,
                                      @NotNull String messageText,
                                      @NotNull String message2,
                                      @Nullable String message3,
                                      boolean noOk,
                                      @NotNull ShellProvider shellProvider )
  {
    // Waits until the warning job ends, but drops the success flag, so callers cannot tell how the
    // dialog ended.
    BlockingResultWaiter.waitForSuccess( () -> MessageDialog2.warn( dialogId,
                                                                    messageText,
                                                                    message2,
                                                                    message3,
                                                                    noOk,
                                                                    shellProvider ) );
  }
}
