/*
 * Supplies fixed English strings for the external tool configuration panel, plus two messages
 * whose wording follows a count, adding plural endings only when more than one item is involved.
 */
package nortania;

import java.util.Collection;

/**
 * Provides messages and labels for user interface elements of the External Tools configuration
 * panel.
 */
public final class ExternalToolMessages {

    public static String getArgumentsLabel() {
        return "Arguments";
    }

    public static String getEmptyCommandMessage() {
        return "The Command input field must not be empty!";
    }

    public static String getSelectCommandHint() {
        return "Select the command which should be invoked.";
    }

    public static String getNotFileMessage() {
        return "The specified command is no file.";
    }

    public static String getAddArgumentsHint() {
        return "Be sure to add arguments to the appropriate input field.";
    }

    /**
     * varCount 0 yields "Specify the necessary arguments for the command.", 1 inserts ",
     * especially the required variable" before the period, and 2 or more end in "variables.".
     */
    public static String getRequiredVariablesHint(int varCount) {
        StringBuilder builder = new StringBuilder();
        builder.append("Specify the necessary arguments for the command");
        if (varCount > 0) {
            builder.append(", especially the required variable");
            if (varCount > 1) {
                builder.append("s");
            }
        }
        builder.append(".");
        return builder.toString();
    }

    public static String getVariablesRequiredMessage(Collection vars) {
        return buildVariableMessage(vars, "The Arguments require the variable");
    }

    /**
     * Requires a non-empty collection, checked by Check.assertTrue; each item is cast to
     * LabeledValue and its escaped label joined by TextUtil.appendEnglishList, so two items give
     * "The Arguments require the variables " followed by the joined labels and a period.
     */
    private static String buildVariableMessage(Collection vars, String prefix) {
        Check.assertTrue(vars.size() > 0);
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        if (vars.size() > 1) {
            sb.append('s');
        }
        sb.append(' ');
        TextUtil.appendEnglishList(vars, sb, item->((LabeledValue)item).getEscapedLabel());
        sb.append(".");
        return sb.toString();
    }
}
