/*
 * Keeps one running instance, reached through a localhost socket whose port is written to a file
 * in the configuration directory. startServer binds the socket, writes its port between prelock
 * and postlock file locks, and starts a CommandServer. forwardToRunning and requestExit read that
 * port back and send commands through CommandClient. Because both sides resolve the port file
 * through getPortFile, they agree on its per-platform name.
 */
package nortania;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.channels.ServerSocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executor;

import com.miratra.io.PathUtils;
import com.miratra.sc.application.InstallationPaths;
import com.miratra.nortania.CommandLineOptions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SingleInstance
{
	public static boolean forwardToRunning(@NotNull CommandLineOptions options, @NotNull InstallationPaths installation)
	{
		try
		{
			int port = readPort(installation);
			String[] commandArguments = options.toArguments();
			// The command name comes from the argument count. A refused or failed send reports
			// that forwarding did not happen.
			if (!CommandClient.sendCommand(port, OpenCommand.openFrameName(commandArguments.length), commandArguments))
			{
				return false;
			}

			if (options.isWaitUntilExit())
			{
				// When waiting is requested, this polls every two seconds until the running
				// instance stops answering ping.
				while (isPingable(port))
				{
					ThreadUtil.sleepSeconds(2.0);
				}
			}
		}
		catch (IOException e)
		{
			// Reached when the port file is missing or unreadable, or when its content is not a
			// number.
			logger().error("Failed to connect to running instance", e);
			return false;
		}

		return true;
	}

	public static void requestExit(InstallationPaths installation)
	{
		try
		{
			CommandClient.request(readPort(installation), "exit", 0, new String[]{""});
		}
		catch (IOException e)
		{
			// If the exit request cannot be delivered, this falls back to stopStaleInstance, and
			// exceptions from that fallback are discarded.
			try
			{
				stopStaleInstance(installation);
			}
			catch (Exception e2)
			{
			}
		}
	}

	public static Path getLockPath(InstallationPaths installation)
	{
		return getInstanceDir(installation).resolve("_lock_");
	}

	private static void stopStaleInstance(InstallationPaths installation)
	{
		try
		{
			int port = readPort(installation);
			isPingable(port);
		}
		catch (IOException e)
		{
			logger().warn("Failed to reach running instance.");
		}

	}

	private static Logger logger()
	{
		return Log2.getLogger("nortania.server");
	}

	@Nullable
	public static CommandServer startServer(InstallationPaths installation, Executor executor) throws IOException
	{
		Logger log = logger();

		Path portFile = getPortFile(installation);
		ServerSocketChannel serverChannel = createServerChannel(portFile);
		// Null means a prelock or postlock could not be taken, or the port file could not be
		// written.
		if (serverChannel == null)
		{
			log.warn("Couldn't create socket, probably another process is already running?");

			return null;
		}
		log.info("Server is connected to " + serverChannel.socket().getLocalPort() + ".");

		Path lockFile = PathUtils.resolvePrefixedSibling(portFile, ".lock");
		new FileLock(lockFile).tryLock(false);

		CommandServer server = new CommandServer(serverChannel, executor, log);
		server.start();
		return server;

	}

	private static boolean isPingable(int port)
	{
		return CommandClient.sendCommand(port, "ping", new String[]{""});
	}

	private static Path getInstanceDir(InstallationPaths installation)
	{
		Path configDir = installation.getConfigDir();
		if (!Files.isDirectory(configDir))
		{
			// Creates the configuration directory on first use. The createDirectories result is
			// passed to Check.requireNonNull.
			Check.requireNonNull(PathUtils.createDirectories(configDir));
		}
		return configDir;
	}

	private static int readPort(InstallationPaths installation) throws IOException
	{
		try (BufferedReader reader = Files.newBufferedReader(getPortFile(installation)))
		{
			try
			{
				// On an empty file readLine returns null, so parseInt throws
				// NumberFormatException, which is rethrown as an IOException.
				return Integer.parseInt(reader.readLine());
			}
			catch (NumberFormatException e)
			{
				throw new IOException("Invalid port file", e);
			}
		}
	}

	private static Path getPortFile(InstallationPaths installation)
	{
		if (Platform2.isWindows())
		{
			// On Windows the name includes the local host name, so host "pc1" gives "pc1.port".
			// Elsewhere it is just "port".
			return getInstanceDir(installation).resolve(LocalHost.localHostName() + ".port");
		}

		return getInstanceDir(installation).resolve("port");
	}

	@Nullable
	private static ServerSocketChannel createServerChannel(Path file) throws IOException
	{
		// Readers take the port from the file, written below from getLocalPort, not from this
		// argument.
		ServerSocketChannel serverChannel = CommandClient.bindLocalServer(4333);

		Path prelock = PathUtils.resolvePrefixedSibling(file, ".prelock");
		// The prelock is taken before the port file is written and the postlock after. A process
		// that loses the prelock returns here without writing the port file.
		if (!new FileLock(prelock).tryLock(false))
		{
			return null;
		}

		try (PrintWriter portFileWriter = new PrintWriter(Files.newBufferedWriter(file)))
		{
			portFileWriter.println(serverChannel.socket().getLocalPort());
		}
		catch (IOException e)
		{
			logger().error(e.getMessage(), e);
			return null;
		}

		Path postlock = PathUtils.resolvePrefixedSibling(file, ".postlock");
		if (!new FileLock(postlock).tryLock(false))
		{
			return null;
		}

		return serverChannel;
	}
}
