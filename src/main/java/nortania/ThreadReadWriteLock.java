package nortania;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * This class implements a re-entrant multiple read, single write lock. Same
 * thread may access(read or write) the data multiple times. However calls must
 * be balanced.
 */
public final class ThreadReadWriteLock {
    private static final Logger logger = Log2.getLogger("q.readWriteLock");

    /** Table of the threads that have read access and the number of readers. */
    private final Map  readers;

    /** Stack of slots, true => write-lock, false => read-lock for the writer thread. */
    private final Stack              writerFlag;

    /** Thread that has write access. */
    private @Nullable Thread writer;

    /** Number of writers that are waiting for access. */
    private int             waitingWriters;

    public ThreadReadWriteLock() {
        readers = new HashMap();
        writerFlag = new Stack();
    }

    /** Get shared lock. Each lock must have exactly one release. */
    public void lockRead() {
        final Thread thread = Thread.currentThread();

        log("read lock");

        synchronized (readers) {
            // write access includes read access
            if (thread == writer) {
                writerFlag.push(Boolean.FALSE);
                return;
            }

            // wait until we can get read access
            while (!canRead(thread)) {
                try {
                    log("read waiting");

                    readers.wait();
                }
                catch (InterruptedException e) {
                }
            }

            log("read locking");

            final Integer num = (Integer)readers.get(thread);

            // we have read access
            readers.put(thread, num != null ? num + 1 : 1);
        }
    }

    /** Release shared lock. */
    public void unlockRead() {
        final Thread thread = Thread.currentThread();

        log("read release");

        synchronized (readers) {
            if (thread == writer) { // thread holds write access
                log("is writer");

                if (writerFlag.peek() != Boolean.FALSE) {
                    throw new BugException(Debug.dump(thread) + " does not hold read lock");
                }

                writerFlag.pop();

                Check.assertTrue(!writerFlag.isEmpty());

                return;
            }

            final Integer num = (Integer)readers.get(thread);

            if (num == null) {
                throw new BugException(Debug.dump(thread) + " does not hold read lock");
            }

            if (num > 1) {
                readers.put(thread, num - 1);
            }
            else {
                readers.remove(thread);
            }

            notifyWaiters();
        }
    }

    /** Get exclusive lock. Each lock must have exactly one release. */
    public void lockWrite() {
        final Thread thread = Thread.currentThread();

        log("write lock");

        synchronized (readers) {
            // check for incompatible read lock
            if (thread != writer && readers.get(thread) != null) {
                throw new BugException(Debug.dump(thread) + " already has read access - write access is denied");
            }

            waitingWriters++;

            try {
                // wait until we can get the write access
                while (!canWrite(thread)) {
                    try {
                        log("write waiting");

                        readers.wait();
                    }
                    catch (InterruptedException e) {}
                }

                // we have write access
                writerFlag.push(Boolean.TRUE);
                writer = thread;

                log("became writer");
            }
            finally {
                waitingWriters--;
            }
        }
    }

    /** Release exclusive lock. */
    public void unlockWrite() {
        final Thread thread = Thread.currentThread();

        log("write release");

        synchronized (readers) {
            if (writer != thread) {
                throw new BugException(Debug.dump(thread) + " still holds a read access");
            }

            if (writerFlag.peek() != Boolean.TRUE) {
                throw new BugException(Debug.dump(thread) + " does not hold the write lock");
            }

            writerFlag.pop();

            if (writerFlag.isEmpty()) {
                log("was writer");

                writer = null;
            }

            notifyWaiters();
        }
    }

    /** Checks whether we have at least a read lock. */
    public void assertHeld() {
        final Thread thread = Thread.currentThread();

        synchronized (readers) {
            Check.assertTrue(thread == writer || readers.containsKey(thread));
        }
    }

    /**
     * checks whether we can receive read access.
     * 
     * @return true if we can.
     */
    private boolean canRead(Thread thread) {
        if (writer == thread) {
            // would work, but thread has write access and read access
            // would be a work around for getting read access after write access.
            return true;
        }
        if (writer != null) { // another thread has write access
            return false;
        }

        // a thread with a read access can get a second one.
        if (readers.get(thread) != null) {
            return true;
        }

        return waitingWriters == 0;
    }
    
    /**
     * checks whether we can receive write access.
     * 
     * @return true if we can.
     */
    private boolean canWrite(Thread thread) {
        // Reentrant write
        if (writer == thread) {
            return true;
        }

        // Write access only possible if no other writers are active
        if (writer != null) {
            return false;
        }

        // when we wanted to write the readers must all be done
        return readers.isEmpty();
    }

    private void notifyWaiters() {
        logger.debug(() -> Debug.identityTag(readers) + ": notify readers:" + readers.size() + " writers:" + waitingWriters);

        readers.notifyAll();
    }

    private void log(String message) {
        logger.debug(() -> Debug.identityTag(readers) + ": " + message);
    }
}
