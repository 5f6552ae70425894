/*
 * Server commands that pass the command-line arguments of another launch to this running instance.
 * One command is registered per argument count from 0 to 7, named so that a client can choose it
 * from the count. handle then parses the arguments on the UI thread into CommandLineOptions and
 * hands them to the UpdateController.
 */
package nortania;

import java.io.IOException;
import java.util.List;

import com.miratra.nortania.CommandLineOptions;
import com.miratra.nortania.UpdateController;

import joptsimple.OptionException;
import joptsimple.OptionParser;
import joptsimple.OptionSet;

import org.jetbrains.annotations.NotNull;

public final class OpenCommand extends AbstractParamsCommand
{
	private static final Logger log2 = Log2.getLogger("server.open");

	private final String name;
	private final UpdateController handler;

	/**
	 * Builds names from "open-frame0" to "open-frame7"; for example, three arguments map to
	 * "open-frame3".
	 */
	@NotNull
	public static String openFrameName(int numParameters)
	{
		Check.assertTrue(numParameters >= 0);
		Check.assertTrue(numParameters <= 7);

		return "open-frame" + numParameters;
	}

	public static void registerAll(CommandServer server, UpdateController handler)
	{
		// Registers eight commands, one for each count that openFrameName accepts, each passing
		// its count to AbstractParamsCommand.
		for (int i = 0; i <= 7; ++i)
		{
			server.registerCommand(new OpenCommand(openFrameName(i), i, handler));
		}
	}

	private OpenCommand(String name, int numParameters, UpdateController handler)
	{
		super(numParameters);
		this.name = name;
		this.handler = handler;
	}

	@Override
	@NotNull
	public String getName()
	{
		return name;
	}

	@Override
	protected void handle(@NotNull List<String> args)
	{
		// All parsing and the handler call run synchronously on the UI thread.
		SwtThreads.syncExec(() -> {

			log2.info("received open arguments:");
			for (String arg : args)
			{
				log2.info(" " + arg);
			}

			CommandLineOptions clo = new CommandLineOptions();

			OptionParser parser = new OptionParser();
			clo.defineOptions(parser);

			OptionSet options;
			// A parse failure in either stage is logged and the request is dropped without
			// reaching the handler.
			try
			{
				options = parser.parse(args.toArray(new String[0]));
			}
			catch (final OptionException e)
			{
				log2.error("Failed to parse", e);
				return;
			}

			try
			{
				clo.parseOptions(options);
			}
			catch (final Exception e) // parseOptions throws IOException sneakily (PathUtils.resolveChild)
			{
				log2.error("Failed to parse", e);
				return;
			}

			handler.handleUpdateAction(clo);
		});

	}
}
