/*
 * Keeps a list of file editors in a PropertyTree, seeding it with platform defaults when it is
 * empty, and finds the editors whose glob patterns match a file name. The constructor does its
 * setup inside one write transaction; search and getEditors read the parts through the shared
 * converter, and setEditors writes a whole list back.
 */
package nortania;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public final class EditorRegistry {
    public static final LabeledValue FILE_TYPE = new LabeledValue("file", "File");
    private static final PartConverter PART_CODEC = new ToolPartConverter();
    private final PropertyTree store;

    public EditorRegistry(@NotNull PropertyTree store) {
        this.store = store;
        store.runInWriteTransaction(() -> {
            if(store.isEmpty()) {
                store.writeParts(defaultEditors(), PART_CODEC);
            } else {
                // Stored entries flagged builtin are each passed, with a new Tool("*"), to the
                // converter's toPart.
                store.forEachWhere(tool -> tool.getBoolean("builtin", false), tool -> {
                    PART_CODEC.toPart(new Tool("*"), tool);
                });
            }
            return null;
        });
    }

    /**
     * Returns one entry per matching tool, in stored order; a null entry marks a builtin tool, not
     * an external command, so callers must expect nulls. An empty list means nothing matched.
     */
    public List<ExternalCommand> search(String file, boolean ignoreCase) {
        if(ignoreCase) {
            // Both the file name and each pattern are lowercased with Locale.ROOT, so matching
            // ignores case the same way in every locale.
            file = file.toLowerCase(Locale.ROOT);
        }
        List<Tool> tools = store.readParts(PART_CODEC);
        List<ExternalCommand> results = new ArrayList<>(tools.size());
        for(Tool tool : tools) {
            String pattern = tool.getPattern();
            if(ignoreCase) {
                pattern = pattern.toLowerCase(Locale.ROOT);
            }
            if(GlobPredicate.parseList(pattern).test(file)) {
                if(tool.isBuiltin()) {
                    results.add(null);
                } else {
                    String command = tool.getCommand();
                    String parameters = tool.getParameters();
                    results.add(new ExternalCommand(command, parameters));
                }
            }
        }
        return results;
    }

    @NotNull
    public List<Tool> getEditors() {
        return store.readParts(PART_CODEC);
    }

    public void setEditors(@NotNull List<Tool> editors) {
        store.writeParts(editors, PART_CODEC);
    }

    /**
     * Each platform branch adds only editors whose executable exists as a regular file, apart from
     * notepad.exe and /usr/bin/open. The builtin Tool("*") is always appended last.
     */
    private List<Tool> defaultEditors() {
        List<Tool> result = new ArrayList<>();
        if(Platform2.isWindows()) {
            addIfExists(SystemProperties.userHome + "\\AppData\\Local\\atom\\atom.exe", result);
            result.add(createEditor("notepad.exe"));
        } else if(Platform2.isMac()) {
            addIfExists("/usr/local/bin/mate", result);
            result.add(new Tool("*", "/usr/bin/open", "-t " + FILE_TYPE.getEscapedLabel()));
        } else {
            addIfExists("/usr/bin/gedit", result);
            addIfExists("/usr/bin/mousepad", result);
        }
        result.add(new Tool("*"));
        return result;
    }

    private void addIfExists(String file, List<Tool> result) {
        if(Files.isRegularFile(Paths.get(file))) {
            result.add(createEditor(file));
        }
    }

    @NotNull
    private Tool createEditor(String editor) {
        // Matches every file, and uses the escaped File label as its parameter string.
        return new Tool("*", editor, FILE_TYPE.getEscapedLabel());
    }
}
