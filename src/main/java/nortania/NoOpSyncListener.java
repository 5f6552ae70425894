/*
 * Toggle whose enable and disable do nothing, so toggling has no effect.
 */
package nortania;

class NoOpSyncListener implements Toggle {
    @Override
    public void enable() {
    }
    @Override
    public void disable() {
    }
}
