/*
 * Table column that shows an external tool's name, which may be null.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ToolNameColumn extends ComparatorTemplate {

    final ToolsPreferencePage owner;


    ToolNameColumn(ToolsPreferencePage owner, String title) {
        super(title);
        this.owner = owner;
    }

    @Nullable
    public String nameOf(@NotNull ExternalTool tool) {
        return tool.getName();
    }

    @Nullable
    @Override
    public String format(@NotNull Object tool) {
        // Casts the row to ExternalTool; a null name is passed through unchanged.
        return nameOf((ExternalTool) tool);
    }
}
