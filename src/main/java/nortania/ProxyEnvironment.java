package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ProxyEnvironment
{
	public static final ProxyEnvironment DEFAULT = new DefaultProxyEnvironment();

	/**
	 * @return the password to use when connecting to the proxy server.
	 */
	@NotNull
	public String getPassword() throws ProxyException;

	public boolean isInteractive();

	public void runWithPrompt( @Nullable final String message, @NotNull final Runnable task );

	public boolean isEnabled();
}
