/*
 * Describes an external tool as a file pattern with a command and parameters; a tool with neither
 * a command nor parameters counts as builtin.
 */
package nortania;

public final class Tool {
	private String pattern;
	private String command;
	private String parameters;

	public Tool() {

	}

	protected Tool(String pattern, String command, String parameters) {
		this.pattern = pattern;
		this.command = command;
		this.parameters = parameters;
	}

	/**
	 * Leaves the command and parameters null, so the result is builtin.
	 */
	public Tool(String pattern) {
		this.pattern = pattern;
		this.command = null;
		this.parameters = null;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public boolean isBuiltin() {
		return command == null && parameters == null;
	}

	/**
	 * Clearing both fields is what makes isBuiltin return true; setting either one later makes it
	 * false again.
	 */
	public void makeBuiltin() {
		command = null;
		parameters = null;
	}
}
