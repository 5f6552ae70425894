/*
 * Toggle whose enable and disable only call the two SwtThreads checks.
 */
package nortania;

class DelegatingSyncListener implements Toggle {
    @Override
    public void enable() {
        SwtThreads.checkSwtThread();
    }
    @Override
    public void disable() {
        SwtThreads.checkNotSwtThread();
    }
}
