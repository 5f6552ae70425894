/*
 * Holds a command and a parameter string, both possibly containing variables, and turns them into
 * a process argument array. buildArgs expands variables in the command through the given provider,
 * resolves a leading ~/, routes Mac .app bundles through open, then appends the parameters split
 * into separate arguments. equals and hashCode compare both fields.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.io.PathUtils;

/**
 * Contains data required to start and configure an external command: the command itself and
 * its parameters, both of which may contain variables.
 */
public final class ExternalCommand {

    private static final BooleanOption closeOutputStreamOption = new CloseOutputStreamOption();
    private static final Logger LOG = Log2.getLogger("sc.externalTool");

    private String command;

    private String parameters;

    public ExternalCommand() {
    }

    public ExternalCommand(String command, String parameters) {
        this.command = command;
        this.parameters = parameters;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ExternalCommand other = (ExternalCommand)obj;
        return Objects.equals(command, other.command) && Objects.equals(parameters, other.parameters);
    }

    /**
     * Sums instead of multiplying: command "a" with parameters "b" gives 97 + 31 + 98 = 226, and
     * swapping the two strings gives the same hash, which equals still tells apart.
     */
    @Override
    public int hashCode() {
        int result = command != null ? command.hashCode() : 0;
        result += 31;
        result += parameters != null ? parameters.hashCode() : 0;
        return result;
    }

    @Override
    public String toString() {
        return "Command: " + command + ", " + "parameters: " + parameters;
    }

    @Nullable
    public String getCommand() {
        return command;
    }

    public void setCommand(@Nullable String command) {
        this.command = command;
    }

    /**
     * Writes the empty string back into the field on the first call, so later reads, and equals,
     * see "" instead of null.
     */
    @NotNull
    public String getParameters() {
        if (parameters == null) {
            parameters = "";
        }
        return parameters;
    }

    /**
     * Variables come only from the parameters, not the command; a ParseException leaves the set
     * empty.
     */
    public Set getVariables() {
        Set result = new HashSet<>();
        try {
            result.addAll(VariableExpander.findVariables(getParameters()));
        } catch (ParseException e) {
            //ignore
        }
        return result;
    }

    public void setParameters(@Nullable String parameters) {
        this.parameters = parameters;
    }

    /**
     * Adds the separating space only for non-empty parameters: ("diff", "") gives "diff", ("diff",
     * "-u a b") gives "diff -u a b", and a null command appears as "null".
     */
    public String getCommandLine() {
        StringBuilder sb = new StringBuilder();
        sb.append(command);
        String parameters = getParameters();
        if (parameters.length() > 0) {
            sb.append(" ");
            sb.append(parameters);
        }
        return sb.toString();
    }

    @NotNull
    public String[] buildArgs(Function provider) throws IOException {
        // The trimmed copy only tests for a blank command; expansion below starts again from the
        // stored, untrimmed value.
        String command = TextUtil.trimToNull(this.command);
        if (command == null) {
            throw new IOException("Command not specified.");
        }

        try {
            command = VariableExpander.expandVariables(this.command, provider);
        } catch (ParseException e) {
            throw new IOException(e);
        }

        // On forward-slash platforms "~/bin/tool" becomes the user home followed by "/bin/tool",
        // since substring(1) keeps the slash.
        if (Platform2.usesForwardSlash() && command.startsWith("~/")) {
            command = SystemProperties.userHome + command.substring(1);
        }

        List commandList = new ArrayList<>();

        // An absolute path ending in .app that is an existing directory yields ["/usr/bin/open",
        // "-a", "/Applications/X.app", ...parameters].
        if (Platform2.isMac() && command.startsWith("/") && command.endsWith(".app")) {
            Path commandFile = PathUtils.toPathOrNull(command);
            if (commandFile != null && Files.isDirectory(commandFile)) {
                if (LOG.isClosed()) {
                    LOG.debug("Mac .app/ detected: prefixing with 'open -a'");
                }

                commandList.add("/usr/bin/open");
                commandList.add("-a");
            }
        }

        commandList.add(command);
        try {
            // Unlike the command above, a parse error here is rethrown with only its message, not
            // as the cause.
            List paramList = VariableExpander.splitArguments(getParameters(), provider, null);
            commandList.addAll(paramList);
        } catch (ParseException e) {
            throw new IOException(e.getLocalizedMessage());
        }

        final String[] commandLine = new String[commandList.size()];
        commandList.toArray(commandLine);

        // Each entry is logged with its index, so argument boundaries after splitting stay
        // visible.
        if (LOG.isClosed()) {
            LOG.debug("command line (" + commandLine.length + " entries):");
            for (int i = 0; i < commandLine.length; i++) {
                LOG.debug(i + ": " + commandLine[i]);
            }
        }

        return commandLine;
    }

}
