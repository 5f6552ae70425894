/*
 * Runs after the connect dialog is confirmed. It takes the connection the dialog built and starts
 * a background job, shown in the view's panel, that opens an SFTP file system. On success, the
 * returned callback makes that file system the view's root. On an I/O failure, it shows an error
 * dialog over the view instead. The background part only connects; the view and the dialogs are
 * touched only inside the returned callbacks.
 */
package nortania;

import java.io.IOException;

class ConnectTask extends ChoiceHandler {
    final SftpConnectDialog dialog;
    final TreeView view;
    final SftpConnector connector;

    ConnectTask(SftpConnector connector, SftpConnectDialog dialog, TreeView view) {
        super();
        this.connector = connector;
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    protected void onConfirm() {
        final SftpConnection connection = dialog.getConnection();
        // A tab created before the job starts serves as the file system's operation listener.
        FileOperationListener tab = connector.host.createTab("SFTP", (TreeView) null);
        final ActionHost host = connector.host;
        final TreeView currentTabController = view;
        final TreeView treeView = view;
        final BackgroundTask sftpConnectTask = (progress, cancel) -> {
            progress.setText(Messages.get("Connecting to " + connection.getAddress()));
            try {
                final CopySource source = SftpFileSystem.create(connection, connector.sink, connector.clientSupplier, tab);
                return callback -> {
                    treeView.setRoot(source, true);
                };
            }
            catch (final IOException e) {
                // The exception message is shown in the error detail.
                return callback -> {
                    final Context context = MessageDialog2.error("sftpFailure", "Connect to SFTP-server", "Failed to connect to the SFTP-server.", "Error: " + e.getMessage(), false, connector.host.getCallback());
                    context.setParentControl(treeView.getComposite());
                    context.open(JobCallback.NONE);
                };
            }
        };
        host.runWithProgressInPanel("Connect to SFTP-Server", currentTabController, sftpConnectTask);
    }
}
