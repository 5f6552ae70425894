/*
 * Table column that shows an external tool's command line.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class ToolCommandColumn extends ComparatorTemplate {

    final ToolsPreferencePage owner;


    ToolCommandColumn(ToolsPreferencePage owner, String title) {
        super(title);
        this.owner = owner;
    }

    public String commandOf(@NotNull ExternalTool tool) {
        return tool.getCommand().getCommandLine();
    }

    @Override
    public String format(@NotNull Object tool) {
        // Casts the row object to ExternalTool, so a row of any other type throws
        // ClassCastException.
        return commandOf((ExternalTool) tool);
    }
}
