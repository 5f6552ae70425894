/*
 * Shows an error dialog for a failed proxy connection and keeps the host, proxy settings and
 * environment for the actions on its button bar.
 */
package nortania;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

final class ProxyConnectionFailedDialog extends MessageDialog
{
	/**
	 * These fields are package-visible and final, and are set once in the constructor.
	 */
	final String host;
	final ProxySettings proxySettings;
	final ProxyEnvironment proxyEnvironment;
	
	public ProxyConnectionFailedDialog( @NotNull final String message, @NotNull final String errorText, @NotNull final String host, @NotNull final ProxySettings proxySettings,
			@NotNull final ProxyEnvironment proxyEnvironment, @NotNull final ShellProvider shellProvider )
	{
		super( ERROR, "qProxyConnectionFailed", "Connection Failed", message, errorText, shellProvider );
		this.host = host;
		this.proxySettings = proxySettings;
		this.proxyEnvironment = proxyEnvironment;
	}

	@Override
	protected Button createButtons( @NotNull final ButtonBarBuilder builder, @NotNull final MnemonicAssigner mnemonics )
	{
		// The retry action is given this dialog itself, and its label is the proxy dialog title
		// with an ellipsis added.
		builder.createButton( new RetryAction( this, Messages.get( Messages.withEllipsis( Messages.proxyDialogTitle() ) ) ), ButtonType.AFFIRMATION );
		createLabeledButton( Messages.getCancel(), -1, ButtonType.CANCEL, builder, null );
		// The method returns the labeled Retry button, which is created last, after the cancel
		// button.
		return createLabeledButton( "Retry", 2, ButtonType.AFFIRMATION, builder, null );
	}
}
