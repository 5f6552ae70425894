/*
 * Converts between Tool objects and property nodes for lists stored through PartConverter.
 * Built-in tools keep only a pattern and a "builtin" flag, while custom tools also keep "command"
 * and "parameters". fromPart and toPart just delegate to readTool and writeTool.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ToolPartConverter implements PartConverter {
	@Nullable
	public Tool readTool(@NotNull PropertyNode toolNode) {
		String pattern = toolNode.getString("pattern", "*");
		// The flag is checked first, so a built-in node needs no command or parameters.
		if (toolNode.getBoolean("builtin", false)) {
			return new Tool(pattern);
		}
		String command = toolNode.getString("command", null);
		String parameters = toolNode.getString("parameters", null);
		// A custom tool missing either value reads as null.
		if (command == null || parameters == null) {
			return null;
		}
		return new Tool(pattern, command, parameters);
	}

	public void writeTool(@NotNull Tool tool, @NotNull PropertyNode toolNode) {
		toolNode.setString("pattern", tool.getPattern());
		if (tool.isBuiltin()) {
			toolNode.setBoolean("builtin", true);
			// Keys of the other kind are removed so a node switched between built-in and custom
			// does not keep stale values; a leftover "builtin" flag would make a custom tool read
			// back as built-in.
			toolNode.remove("command");
			toolNode.remove("parameters");
		} else {
			toolNode.remove("builtin");
			toolNode.setString("command", tool.getCommand());
			toolNode.setString("parameters", tool.getParameters());
		}
	}

	@Override
	public @Nullable Object fromPart(@NotNull PropertyNode partNode) {
		return readTool(partNode);
	}

	@Override
	public void toPart(@NotNull Object part, @NotNull PropertyNode partNode) {
		writeTool((Tool)part, partNode);
	}
}
