/*
 * Answers the "ping" command with "ok"; SingleInstance sends it to test whether a running instance
 * still replies.
 */
package nortania;

import java.io.InputStream;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class PingCommand implements Command
{
	@Override
	@NotNull
	public String getName()
	{
		return "ping";
	}

	@Override
	@NotNull
	public List<String> execute(SocketChannel clientChannel, InputStream is)
	{
		return Collections.singletonList("ok");
	}
}
