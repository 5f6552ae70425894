/*
 * Handles the "exit" server command by asking the FrameManager to quit the application on the UI
 * thread, then answering "ok".
 */
package nortania;

import java.io.InputStream;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ExitCommand implements Command
{
	private final FrameManager target;

	public ExitCommand(FrameManager target)
	{
		this.target = target;
	}

	@Override
	@NotNull
	public String getName()
	{
		return "exit";
	}

	@Override
	@NotNull
	public List<String> execute(SocketChannel clientChannel, InputStream is)
	{
		// syncExec blocks until exitApplication returns, so the reply list is built only after
		// that call finishes.
		SwtThreads.syncExec(() -> target.exitApplication());
		return Collections.singletonList("ok");
	}
}
