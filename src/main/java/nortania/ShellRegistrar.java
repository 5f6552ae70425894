/*
 * Collects Windows shell verbs from the registry for one target path and passes each usable one to
 * addVerb as a label, the expanded command string and an argument list with the target put in.
 * register picks the Directory keys or the file-type keys, runs the file-type lookups first, then
 * scans the generic shell keys under classes root and then under the current user. Candidates go
 * through tryRegisterCommand, mostly via scanVerbKeys, which expands the command, rejects repeats
 * through two sets kept for the instance's lifetime, splits it and places the target at the %1 or
 * %V slot. Registry failures in any step are swallowed, so later sources are still tried.
 */
package nortania;

import static com.sun.jna.platform.win32.Advapi32Util.registryGetKeys;
import static com.sun.jna.platform.win32.Advapi32Util.registryGetStringValue;
import static com.sun.jna.platform.win32.Advapi32Util.registryGetValues;
import static com.sun.jna.platform.win32.WinReg.HKEY_CLASSES_ROOT;
import static com.sun.jna.platform.win32.WinReg.HKEY_CURRENT_USER;

import com.sun.jna.platform.win32.Win32Exception;
import com.sun.jna.platform.win32.WinReg.HKEY;

import com.miratra.io.PathUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ShellRegistrar {
    /**
     * Labels already claimed. A label enters this set even when its command is rejected
     * afterwards, so the first source to reach a label keeps it, including across a second
     * register() call.
     */
    private final @NotNull Set seenVerbs = new HashSet<>();
    /**
     * Expanded command strings already used, so one command reachable under two verb names is
     * added once.
     */
    private final @NotNull Set seenCommands = new HashSet<>();
    private final @NotNull Path target;

    protected ShellRegistrar(final @NotNull Path target) {
        this.target = target;
    }

    /**
     * A file gets its type-specific verbs before the generic * keys, so those verbs claim labels
     * and commands first; a directory skips the file-type lookup. HKEY_CLASSES_ROOT is scanned
     * before the per-user classes, so on a clash the machine-wide entry wins.
     */
    public final void register() {
        String startPoint = "*";
        if (Files.isDirectory(target)) {
            startPoint = "Directory";
        } else {
            registerFileTypeVerbs();
        }
        scanVerbKeys(HKEY_CLASSES_ROOT, startPoint + "\\shell");
        scanVerbKeys(HKEY_CURRENT_USER, "Software\\Classes\\" + startPoint + "\\shell");
    }

    public final void registerFileTypeVerbs() {
        final String fileName = PathUtils.getFileNameString(target);
        final int extensionIndex = fileName.lastIndexOf('.');
        // Needs a dot after the first character: "notes.txt" yields ".txt", while "README" and
        // ".profile" stop here.
        if (extensionIndex <= 0) {
            return;
        }
        final String extension = fileName.substring(extensionIndex);

        // 1. User choice
        try {
            // Step 1 registers Open directly through tryRegisterCommand, which bypasses
            // isVerbAllowed (that method would reject an open key); it applies only when the
            // chosen ProgId contains Applications\.
            final String progId = registryGetStringValue(HKEY_CURRENT_USER, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\FileExts\\" + extension + "\\UserChoice", "ProgId");
            if (progId.contains("Applications\\")) {
                tryRegisterCommand("Open", HKEY_CLASSES_ROOT, progId + "\\shell\\open\\command");
            }
        } catch (final Win32Exception e) {
        }

        // 2. Default handler
        try {
            final String progId = registryGetStringValue(HKEY_CLASSES_ROOT, extension, "");
            // A ProgId that contains a backslash is not used as a key name; only a plain one is
            // scanned for its shell verbs.
            if (!progId.contains("\\")) {
                scanVerbKeys(HKEY_CLASSES_ROOT, progId + "\\shell");
            }
        } catch (final Win32Exception e) {
        }

        // 3. Installed applications.
        try {
            final Map<String, Object> values = registryGetValues(HKEY_CLASSES_ROOT, extension + "\\OpenWithProgids");
            for (final Map.Entry<?, ?> value : values.entrySet()) {
                final String progId = ((String) value.getKey()).trim();
                // An entry qualifies when its name is non-empty and has no backslash and its data
                // is a blank string; the loop stops at the first edit command that registers, so
                // this step adds at most one Edit verb.
                if (!progId.isEmpty() && !progId.contains("\\") && value.getValue() instanceof final String progId2 && progId2.isBlank()) {
                    if (tryRegisterCommand("Edit", HKEY_CLASSES_ROOT, progId + "\\shell\\edit\\command")) {
                        break;
                    }
                }
            }
        } catch (final Win32Exception e1) {
        }

        // 4. User specific configuration, independent of user choice.
        try {
            // Same as step 2 but under the per-user classes, so labels or commands already taken
            // from classes root are skipped by the seen sets.
            final String progId = registryGetStringValue(HKEY_CURRENT_USER, "Software\\Classes\\" + extension, "");
            if (!progId.contains("\\")) {
                scanVerbKeys(HKEY_CURRENT_USER, "Software\\Classes\\" + progId + "\\shell");
            }
        } catch (final Win32Exception e) {
        }

    }

    /**
     * Fallback for verb keys whose default value cannot be read; returning null, as here, drops
     * such a verb.
     */
    protected @Nullable String getDefaultLabel(final String verb) {
        return null;
    }

    /**
     * Applied to each scanned verb key name: open keys are skipped case-insensitively here, though
     * step 1 of registerFileTypeVerbs can still add an Open verb directly.
     */
    protected boolean isVerbAllowed(final String verbName) {
        return !verbName.equalsIgnoreCase("open");
    }

    private void scanVerbKeys(final HKEY root, final String path) {
        final String[] verbKeys;
        // A missing or unreadable shell key yields no verbs rather than an error.
        try {
            verbKeys = registryGetKeys(root, path);
        } catch (final Win32Exception e) {
            return;
        }

        for (final String verbKey : verbKeys) {
            if (!isVerbAllowed(verbKey)) {
                continue;
            }
            String label;
            try {
                // Try to resolve label from registry; not all verbs define one.
                label = registryGetStringValue(root, path + "\\" + verbKey, "");
            } catch (final Win32Exception e) {
                // A verb key without a readable default value takes its label from
                // getDefaultLabel.
                label = getDefaultLabel(verbKey);
            }
            // Verbs without a label, or whose label starts with @, are skipped.
            if (label == null || label.startsWith("@")) {
                continue;
            }
            tryRegisterCommand(label, root, path + "\\" + verbKey + "\\command");
        }
    }

    /**
     * Returns true only when addVerb was called. False covers an unreadable or unexpandable
     * command, a repeated label or command, an empty split, a missing file placeholder or one in
     * the first position, and parse failures.
     */
    private boolean tryRegisterCommand(final String label, final HKEY root, final String commandPath) {
        try {
            final String commandString = expandCommand(registryGetStringValue(root, commandPath, ""));
            if (commandString == null) {
                return false;
            }
            // The label is checked first; if it is new but the command is a repeat, the label
            // stays recorded anyway.
            if (!seenVerbs.add(label) || !seenCommands.add(commandString)) {
                return false;
            }

            // Split into arguments.
            final List arguments = VariableExpander.splitArguments(commandString, null, null);
            if (arguments.isEmpty()) {
                return false;
            }
            // Convert cmd command to be executable directly.
            if (arguments.get(0).equals("%1")) {
                // After the two inserts the original %1 sits at index 2, so the position check
                // below accepts it.
                arguments.add(0, "cmd.exe");
                arguments.add(1, "/k");
            }

            // Select command variable
            CollectionUtils.removeLastIf(arguments, arg -> arg.equals("%*"));
            // %1 is preferred over %V. An index below 1 means there is no placeholder, or it is in
            // the executable's place: ["tool.exe", "%1"] gives 1 and continues, while a list
            // without either placeholder gives -1 and is rejected.
            int fileIndex = arguments.indexOf("%1");
            if (fileIndex < 0) {
                fileIndex = arguments.indexOf("%V");
            }
            if (fileIndex < 1) {
                return false;
            }

            // Update command arguments
            arguments.set(fileIndex, target.toString());

            // addVerb gets the text from MnemonicText rather than the raw registry label;
            // commandString keeps its placeholders, while arguments has the target path already
            // put in.
            final MnemonicText text = new MnemonicText();
            text.parseText(label);
            addVerb(text.getText(), commandString, arguments);

            return true;
        } catch (Win32Exception | ParseException e) {
            // A ParseException from splitting or label parsing only means this verb is skipped.
            return false;
        }
    }

    /**
     * Receives each accepted verb once its label and command have passed the repeat checks.
     */
    protected abstract void addVerb(String label, String commandString, List arguments);

    /**
     * Null when a leading environment variable cannot be resolved, which tryRegisterCommand treats
     * as no command.
     */
    private @Nullable String expandCommand(final String command) {
        final String r = expandEnvironmentVars(command);
        if (r == null) {
            return null;
        }
        return quoteExecutable(r);
    }

    /**
     * Only a %NAME% at the very start is expanded: "%TOOLS%\x.exe %1" becomes the variable's value
     * followed by "\x.exe %1". An unclosed % or an unset variable gives null, and later
     * placeholders stay as written.
     */
    private @Nullable String expandEnvironmentVars(String r) {
        if (r.startsWith("%")) {
            final int nameEnd = r.indexOf('%', 1);
            if (nameEnd < 0) {
                return null;
            }
            final String name = r.substring(1, nameEnd);
            final String value = System.getenv(name);
            if (value == null) {
                return null;
            }
            r = value + r.substring(nameEnd + 1);
        }
        return r;
    }

    /**
     * Quotes an unquoted executable path that contains a space: "C:\My Apps\tool.exe %1" has its
     * first space at 5 and ".exe " at 15, so it becomes "\"C:\My Apps\tool.exe\" %1". Without
     * ".exe ", or when the first space comes after it, the string is unchanged.
     */
    private @NotNull String quoteExecutable(String r) {
        if (!r.startsWith("\"")) {
            final String rLowered = r.toLowerCase(Locale.ROOT);
            // Indexes are taken from the lowercased copy but applied to the original, which only
            // works while both have the same length.
            Check.assertTrue(rLowered.length() == r.length());
            final int exeEnd = rLowered.indexOf(".exe ");
            final int firstSpace = r.indexOf(' ');
            if (firstSpace > 1 && firstSpace < exeEnd) {
                r = '"' + r.substring(0, exeEnd + 4) + '"' + r.substring(exeEnd + 4);
            }
        }
        return r;
    }
}
