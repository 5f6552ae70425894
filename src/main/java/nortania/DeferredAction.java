package nortania;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A wrapper for running some action, postponing it if some lock is held.
 */
public class DeferredAction
{
    private final Runnable action;

    private int lockCount;

    private boolean pending;

    private List listeners;

    public DeferredAction() {
        this(null);
    }

    private DeferredAction(Runnable action) {
        this.action = action;
    }

    /**
     * Run the action if not locked by {@link #lock()}, otherwise postpone running.
     * @return true if the action was executed, false if currently postponed
     */
    public final synchronized boolean runIfUnlocked()
    {
        if (lockCount == 0) {
            runLocked();
            return true;
        } else {
            pending = true;
            return false;
        }
    }

    /**
     * Check whether running the action has been postponed by {@link #runIfUnlocked()}.
     * @return true if running is pending
     */
    public final synchronized boolean isPending()
    {
        return pending;
    }

    /**
     * Defer running the action until lock is released with {@link #unlock()}.
     */
    public final synchronized void lock()
    {
        lockCount++;
        if (lockCount == 1) {
            notifyListeners();
        }
    }

    /**
     * Release the lock obtained with {@link #lock()}. If no other lock is outstanding and the
     * deferred action has become runnable (was postponed on some runIfUnlocked) it will be executed
     * now.
     * @return true if the action was executed
     */
    public final synchronized boolean unlock()
    {
        if (releaseLock()) {
            if (isPending()) {
                runLocked();
            }
            notifyListeners();
            return true;
        } else {
            return false;
        }
    }

    protected void onRun()
    {
        if (action != null) {
            action.run();
        }
    }

    private void notifyListeners()
    {
        if (listeners == null) {
            return;
        }
        List<WeakReference> list = new ArrayList<WeakReference>(listeners);
        for (WeakReference listener : list) {
            Listener3 listener2 = (Listener3) listener.get();
            if (listener2 == null) {
                listeners.remove(listener);
            } else {
                listener2.onChanged();
            }
        }
    }

    private boolean releaseLock()
    {
        if (lockCount == 0) {
            Check.reportError("Lock too much opened!");
            return true;
        }
        lockCount--;
        return lockCount <= 0;
    }

    private void runLocked()
    {
        lock();
        try {
            onRun();
        } finally {
            releaseLock();
            pending = false;
        }
    }
}
