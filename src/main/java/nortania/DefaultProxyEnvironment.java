/*
 * A non-interactive proxy environment. It reports itself disabled and not interactive, returns an
 * empty string as the password, and runs each task at once with no prompt, ignoring the message.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class DefaultProxyEnvironment implements ProxyEnvironment
{

	@Override
	public boolean isInteractive()
	{
		return false;
	}

	@NotNull
	@Override
	public String getPassword()
	{
		return "";
	}

	@Override
	public void runWithPrompt( @Nullable final String message, @NotNull final Runnable task )
	{
		task.run();
	}

	@Override
	public boolean isEnabled()
	{
		return false;
	}
}
