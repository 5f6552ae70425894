/*
 * A switch with enable and disable, plus two shared preset instances.
 */
package nortania;

public interface Toggle {
    Toggle ENABLED = new DelegatingSyncListener();
    Toggle DISABLED = new NoOpSyncListener();

    void enable();

    void disable();
}
