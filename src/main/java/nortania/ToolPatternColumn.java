/*
 * Table column that shows the file name pattern an external tool applies to.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

class ToolPatternColumn extends ComparatorTemplate {

    final ToolsPreferencePage owner;


    ToolPatternColumn(ToolsPreferencePage owner, String title) {
        super(title);
        this.owner = owner;
    }

    public String patternOf(@NotNull ExternalTool tool) {
        return tool.getApplicablePattern();
    }

    @Override
    public String format(@NotNull Object tool) {
        // Casts the row object to ExternalTool, so rows of any other type throw
        // ClassCastException.
        return patternOf((ExternalTool) tool);
    }
}
