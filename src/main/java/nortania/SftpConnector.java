/*
 * Entry point for SFTP connections. connect opens a connection dialog over the given view,
 * prefilled from the profile or else the legacy profile, and attaches a ConnectTask that loads the
 * server into that view. The host, file sink and client supplier it holds are read by ConnectTask;
 * getProfiles exposes the store's list.
 */
package nortania;

import java.util.List;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

public final class SftpConnector {
    private final SftpProfiles profileStore;
    final ActionHost host;
    final FileSink sink;
    final Supplier clientSupplier;

    public SftpConnector(final AppState state, final ActionHost host, final FileSink sink, final Supplier clientSupplier) {
        this.profileStore = state.getSftp();
        this.host = host;
        this.sink = sink;
        this.clientSupplier = clientSupplier;
    }

    public void connect(@Nullable final SftpProfile profile, final TreeView view) {
        SftpConnectDialog dialog = new SftpConnectDialog(profile, this.profileStore, host.getCallback());
        dialog.setParentControl(view.getComposite());
        dialog.open(new ConnectTask(this, dialog, view));
    }

    public List getProfiles() {
        return this.profileStore.getProfiles();
    }

}
