/*
 * Dialog button action that opens a proxy configuration panel seeded with the failed dialog's
 * host, proxy settings, environment and shell provider.
 */
package nortania;

class RetryAction extends Action
{
	final ProxyConnectionFailedDialog dialog;

	RetryAction( final ProxyConnectionFailedDialog dialog, final String label )
	{
		super( label );
		this.dialog = dialog;
	}

	@Override
	protected void execute()
	{
		new ProxyConfigurePanel( dialog.host, dialog.proxySettings, dialog.proxyEnvironment, dialog.getShellProvider() ).open( JobCallback.DEFAULT );
	}
}
