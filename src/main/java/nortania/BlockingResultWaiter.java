package nortania;

import java.util.concurrent.Semaphore;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BlockingResultWaiter {
  private final Semaphore done;
  private final Supplier<SyncJob> supplier;
  private volatile int status;
  private volatile SyncJob result;

  /** <p>Has to be called in a non-SWT thread.</p>*/
  public static boolean waitForSuccess( Supplier<SyncJob> supplier ) {
    BlockingResultWaiter waiter = new BlockingResultWaiter( supplier );
    return waiter.isSuccess();
  }

  /** <p>Has to be called in a non-SWT thread.</p>*/
  public static int waitForStatus( Supplier<SyncJob> supplier ) {
    BlockingResultWaiter waiter = new BlockingResultWaiter( supplier );
    return waiter.getStatus();
  }

  /** <p>Has to be called in a non-SWT thread.</p>*/
  @Nullable
  public static SyncJob waitForResult( Supplier<SyncJob> supplier ) {
    BlockingResultWaiter waiter = new BlockingResultWaiter( supplier );
    return waiter.getResult();
  }

  public BlockingResultWaiter( @NotNull Supplier<SyncJob> supplier ) {
    done = new Semaphore( 0 );
    this.supplier = supplier;
  }

  /**
   * <p>Has to be called in a non-SWT thread.</p>
   */
  public boolean isSuccess() {
    SwtThreads.checkNotSwtThread();
    awaitCompletion();
    return status == 2;
  }

  /**
   * <p>Has to be called in a non-SWT thread.</p>
   */
  public int getStatus() {
    SwtThreads.checkNotSwtThread();
    awaitCompletion();
    return status;
  }

  /**
   * <p>Has to be called in a non-SWT thread.</p>
   */
  @Nullable
  public SyncJob getResult() {
    SwtThreads.checkNotSwtThread();
    awaitCompletion();
    return status == 2 ? result : null;
  }

  protected void onComplete( int status, SyncJob job ) {
  }

  protected final void finish( int status ) {
    this.status = status;
    done.release();
  }

  @SuppressWarnings( "resource" )
  protected void start() {
    SyncJob job = supplier.get();
    result = job;
    job.addCallback( status -> {
      onComplete( status, job );
      finish( status );
    } );
  }

  private void awaitCompletion() {
    //   Supplier is @UiThread
    SwtThreads.syncExec( () -> {
      start();
    } );
    done.acquireUninterruptibly();
  }
}
