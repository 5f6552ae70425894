/*
 * Loads keyboard shortcut bindings from accelerators.yml into one KeyMap scoped "global". The
 * constructor reads six fixed compare, merge and directory sections from the inherited store.
 * loadFrom reads a file manager section found under an "accelerators" child of another tree. Both
 * paths go through readSection, which turns each list item naming an action into an
 * action-to-shortcut binding, adds the batch to the map and then removes the section from its
 * owner node.
 */
package nortania;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Accelerator settings stored in accelerators.yml.
 */
public final class AcceleratorSettings extends ConfigFile {

	private static final String SECTION_FILE_COMPARE_ACCELERATORS = "fileCompareAccelerators";
	private static final String SECTION_FILE_COMPARE = "fileCompare";

	private static final String SECTION_FILE_MERGE_ACCELERATORS = "fileMergeAccelerators";
	private static final String SECTION_FILE_MERGE = "fileMerge";

	private static final String SECTION_DIR_COMPARE_ACCELERATORS = "directoryCompareAccelerators";
	private static final String SECTION_DIR_COMPARE = "directoryCompare";

	private static final String SECTION_FILE_MANAGER = "fileManager";

	/**
	 * Initialized after the superclass constructor has set up store and before the constructor
	 * body runs, so the readSection calls below can already add bindings to it.
	 */
	private final KeyMap accelerators = new KeyMap("global", store);

	@NotNull
	public static AcceleratorSettings create(@NotNull final Path directory, final ChangeListener ev, @NotNull final Set allowedKeys) {
		return new AcceleratorSettings(directory.resolve("accelerators.yml"), ev, allowedKeys);
	}

	private AcceleratorSettings(@NotNull final Path path, @NotNull final ChangeListener ev, @NotNull final Set allowedKeys) {
		super(path, ev, allowedKeys);

        readSection(SECTION_FILE_COMPARE_ACCELERATORS, store);
        readSection(SECTION_FILE_COMPARE, store);
        readSection(SECTION_FILE_MERGE_ACCELERATORS, store);
        readSection(SECTION_FILE_MERGE, store);
        readSection(SECTION_DIR_COMPARE_ACCELERATORS, store);
        readSection(SECTION_DIR_COMPARE, store);
	}

	@NotNull
	public KeyMap getAccelerators() {
		return accelerators;
	}

	/**
	 * Looks for the fileManager list inside root's "accelerators" child and then removes that
	 * child from root; when root has no such child, nothing is read or removed.
	 */
	public void loadFrom(@NotNull final PropertyNode root) {
		final PropertyNode fileManagerNode = root.findChild("accelerators");
		if (fileManagerNode == null) {
			return;
		}
		readSection(SECTION_FILE_MANAGER, fileManagerNode);
		root.remove("accelerators");
	}

	private void readSection(final String aSection, final PropertyNode aOwnerNode) {
		final PropertyTree accelerators_ = aOwnerNode.findChildList(aSection);
		if (accelerators_ == null) {
			return;
		}

        // Insertion order follows the list; if two items name the same action, the later shortcut
        // replaces the earlier one but keeps the first one's position.
        final Map bindings = new LinkedHashMap();
        accelerators_.forEachNode(node -> {
            final String action = node.getString("action", null);
            // Items without an action string are skipped instead of failing the whole section.
            if (action == null) {
                return;
            }

            final Shortcut shortcut = Shortcut.read("keyStroke", node);

            bindings.put(ResourceKey.of(action), shortcut);
        });

        // A section whose items all lack an action adds nothing to the map, yet it is still
        // removed below.
        if (bindings.size() > 0) {
            accelerators.addBindings(bindings);
        }

        aOwnerNode.remove(aSection);
	}
}
