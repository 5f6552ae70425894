/*
 * Owns the action catalogue, built from three parts: a ResourceNameMap of labels, categories and
 * default accelerators filled once at construction; the accelerator key map taken from the
 * session's directory-compare settings; and a ContextRegistry. Actions passed to handle receive
 * their shortcut through an ActionBindings view that consults the key map together with each
 * default. Label changes arrive through onAction and onSelect. The object serves as its own
 * ResultHandler toolbar, and getKeyResolver exposes the registered defaults only.
 */
package nortania;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import com.miratra.nortania.SyncSession;

public final class ActionRegistry implements SyncActionHandler, ResultHandler {
	final ContextRegistry actionMap = new ContextRegistry();
	final ResourceNameMap actionRegistry = new ResourceNameMap();
	final KeyMap keymapStore;

	private final ValueStore bindings;

	/**
	 * Field initializers create the context and name maps before this body runs. The key map is
	 * then taken from the session and the defaults are registered. The bindings view, which reads
	 * both maps through this object, is created last.
	 */
	public ActionRegistry(SyncSession syncSession) {
		keymapStore = syncSession.getDirCompare().getAccelerators();
		registerActions();
		bindings = new ActionBindings(this);
	}

	/**
	 * Replaces any label already held for the id. The result of remove is ignored, so the call
	 * works whether or not the id was registered.
	 */
	@Override
	public void onAction(@NotNull ResourceKey actionId, @NotNull String propertyName) {
		actionRegistry.remove(actionId);
		actionRegistry.register(actionId, propertyName);
	}

	/**
	 * The id must already be registered; removing an unknown id fails the assertion.
	 */
	@Override
	public void onSelect(@NotNull ResourceKey actionId) {
		boolean removed = actionRegistry.remove(actionId);
		Check.assertTrue(removed);
	}

	@Override
	@NotNull
	public ContextRegistry getRegistry() {
		return this.actionMap;
	}

	@Override
	@NotNull
	public ResultHandler getToolbar() {
		return this;
	}

	/**
	 * Every action handled here must carry a key, and a null key raises BugException. The shortcut
	 * set may be null, since ActionBindings.getValue is nullable.
	 */
	@Override
	public void handle(Action action) {
		ResourceKey key = action.getKey();
		if (key == null) {
			throw new BugException();
		}

		Shortcut shortcut = bindings.getValue(key);
		action.setShortcut(shortcut);
	}

	@Override
	@NotNull
	public DisplayNameProvider getTarget() {
		return this.actionRegistry;
	}

	public ValueStore getBindings() {
		return bindings;
	}

	public Map getActionLabels() {
		return actionRegistry.getAll();
	}

	/**
	 * Resolves through the name map only, so it yields registered defaults and ignores the key-map
	 * values that handle applies. A key that is not a ResourceKey fails the cast.
	 */
	public Lookup getKeyResolver() {
		return key -> actionRegistry.getShortcut((ResourceKey) key);
	}

	/**
	 * Fills the name map once, from the constructor. ActionIds keys and the helper classes' groups
	 * all go into this same map, and group names are plain strings passed to the helpers and to
	 * setCategory.
	 */
	private void registerActions() {
		actionRegistry.register(ActionIds.OPEN_FILE, Messages.get("Open")).setAccelerator(KeyModifiers.primaryModifier, 79);
		// Key code 16777230 with modifier 0, the same stroke that VIEW_REFRESH gets in the
		// directory-compare group.
		actionRegistry.register(ActionIds.RELOAD_FILE, "Reload Files").setAccelerator(0, 16777230);
		actionRegistry.register(ActionIds.SAVE_FILE, Messages.get("Save")).setAccelerator(KeyModifiers.primaryModifier, 83);
		actionRegistry.register(ActionIds.SAVE_AS, Messages.get("Save As"));
		// Uses key code 83 like SAVE_FILE but adds 0x20000 to the primary modifier, so the two
		// strokes differ only in that bit.
		actionRegistry.register(ActionIds.SAVE_ALL, "Save All").setAccelerator(KeyModifiers.primaryModifier | 0x20000, 83);
		actionRegistry.register(ActionIds.EXPORT_HTML, CompareMessages.exportHtmlLabel());

		AbstractWindow.registerCloseResources(actionRegistry);
		AbstractWindow.registerFullScreenResources(actionRegistry);

		// EXIT, PREFERENCES, DOCUMENTATION, LICENSE_AGREEMENT and ABOUT are all skipped when
		// Platform2.isMac() is true.
		if (!Platform2.isMac()) {
			actionRegistry.register(ActionIds.EXIT, "Exit").setAccelerator(65536, 88);
		}

		EditorShortcuts.addEditMenu(actionRegistry);

		FileManagerMenus.registerCopyItems(actionRegistry);

		EditorShortcuts.addSearchMenu(true, actionRegistry);

		if (!Platform2.isMac()) {
			actionRegistry.register(ActionIds.PREFERENCES, "Preferences").setAccelerator(KeyModifiers.primaryModifier, 44);
		}

		actionRegistry.register(ActionIds.CHECK_FOR_UPDATES, NewItemLabels.getNewDirectoryCompareLabel());
		actionRegistry.register(ActionIds.ABOUT_PRODUCT, NewItemLabels.getNewFileCompareLabel());
		actionRegistry.register(ActionIds.MANAGE_PROFILES, NewItemLabels.getNewMergeLabel());
		actionRegistry.register(ActionIds.NEW_FILE_MANAGER, "New File Manager");
		AbstractWindow.registerWindowResources(actionRegistry);
		// FIND_ACTION gets a ready-made Shortcut through setShortcut instead of a modifier and key
		// code pair.
		actionRegistry.register(FindAction.FIND_ACTION, FindAction.FIND_COMMAND_TITLE).setShortcut(FindAction.FIND_SHORTCUT);

		actionRegistry.register(ActionIds.CONTACT_SUPPORT, ContactSupportAction.getContactSupportLabel());
		actionRegistry.register(ActionIds.BUY_LICENSE, UpdateTexts.getCheckNewVersionTitle());
		actionRegistry.register(ActionIds.ENTER_LICENSE, UpdateTexts.getCheckLatestBuildTitle());
		actionRegistry.register(ActionIds.OPEN_HELP, RegisterTexts.getRegisterTitle());

		if (!Platform2.isMac()) {
			actionRegistry.register(ActionIds.DOCUMENTATION, "Documentation");
			actionRegistry.register(ActionIds.LICENSE_AGREEMENT, "License Agreement");
			actionRegistry.register(ActionIds.ABOUT, "About");
		}

		// The same "File Compare" string goes to four helper registrations, each of which receives
		// both the map and the category name.
		String fileCompareGroup = "File Compare";

		FileCompareActions.registerFileActions(fileCompareGroup, actionRegistry);

		FileCompareActions.registerEditActions(fileCompareGroup, actionRegistry);

		FileCompareActions.registerViewActions(fileCompareGroup, actionRegistry);

		CompareNavigationActions.registerActions(fileCompareGroup, actionRegistry);

		FileEditorActions.registerActions("File Editor", actionRegistry);

		FileManagerMenus.registerFileManagerItems(actionRegistry);

		ViewerMenu.registerHexMenu(actionRegistry);

		FindMenus.registerActions(actionRegistry);

		String directoryCompareGroup = "Directory Compare";

		// SYNCHRONIZE reuses SAVE_FILE's stroke, the primary modifier with key code 83, but under
		// the "Directory Compare" category.
		actionRegistry.register(ActionIds.SYNCHRONIZE, SynchronizeTexts.getSynchronizeTitle())
				.setCategory(directoryCompareGroup)
				.setAccelerator(KeyModifiers.primaryModifier, 83);

		actionRegistry.register(ActionIds.SAVE_PROFILE, ProfileTexts.getSaveAsNewProfileLabel())
				.setCategory(directoryCompareGroup);
		actionRegistry.register(ActionIds.PROFILE_MANAGER, ProfileTexts.getProfileManagerName())
				.setCategory(directoryCompareGroup);
		actionRegistry.register(ActionIds.PROFILE_SETTINGS, "Profile Settings").setCategory(directoryCompareGroup);
		actionRegistry.register(ActionIds.STOP, StatusLabels.stopLabel()).setCategory(directoryCompareGroup).setAccelerator(0, 27);

		actionRegistry.register(ActionIds.FOCUS_SEARCH, "Filter Files")
				.setCategory(directoryCompareGroup)
				.setAccelerator(KeyModifiers.primaryModifier, 70);
		actionRegistry.register(ActionIds.TAKE_LEFT, EditorStrings.takeLeft())
				.setCategory(directoryCompareGroup)
				.setAccelerator(65536, 16777220);
		actionRegistry.register(ActionIds.TAKE_RIGHT, EditorStrings.takeRight())
				.setCategory(directoryCompareGroup)
				.setAccelerator(65536, 16777219);
		actionRegistry.register(ActionIds.IGNORE, Messages.get("Ignore"))
				.setCategory(directoryCompareGroup)
				.setAccelerator(KeyModifiers.primaryModifier, 73);
		actionRegistry.register(ActionIds.DELETE_FILE, Messages.get("Delete File"))
				.setCategory(directoryCompareGroup)
				.setAccelerator(0, KeyModifiers.deleteChar);
		actionRegistry.register(ActionIds.COMPARE_FILE_PAIR, "Compare File Pair").setCategory(directoryCompareGroup);
		actionRegistry.register(ActionIds.SELECT_ALL_FILES, "Select All Files")
				.setCategory(directoryCompareGroup)
				.setAccelerator(KeyModifiers.primaryModifier, 65);
		// setAccelerators takes modifier and key code pairs, giving two strokes on key code 65:
		// primary plus 0x20000, and primary plus 0x10000. SELECT_ALL_FILES holds the plain primary
		// stroke on 65.
		actionRegistry.register(ActionIds.SELECT_NON_EQUAL, "Select Modified Files")
				.setCategory(directoryCompareGroup)
				.setAccelerators(
						KeyModifiers.primaryModifier | 0x20000, 65,
						KeyModifiers.primaryModifier | 0x10000, 65
				);
		actionRegistry.register(ActionIds.COPY_CONTENT, "Copy Selected Information").setCategory(directoryCompareGroup);
		actionRegistry.register(ActionIds.COPY_PATH, "Copy (Relative) Path").setCategory(directoryCompareGroup);
		actionRegistry.register(ActionIds.COPY_LEFT_PATH, "Copy Left Path").setCategory(directoryCompareGroup);
		actionRegistry.register(ActionIds.COPY_RIGHT_PATH, "Copy Right Path").setCategory(directoryCompareGroup);
		actionRegistry.register(ActionIds.VIEW_REFRESH, "Recompare")
				.setCategory(directoryCompareGroup)
				.setAccelerator(0, 16777230);
		actionRegistry.register(ActionIds.VIEW_RECURSIVE, "View Files From Subdirectories")
				.setCategory(directoryCompareGroup);
		actionRegistry.register(ActionIds.VIEW_UNCHANGED, "View Unchanged Files").setCategory(directoryCompareGroup);
		actionRegistry.register(ActionIds.VIEW_LEFT_ONLY, "View Left-Only Files").setCategory(directoryCompareGroup);
		actionRegistry.register(ActionIds.VIEW_RIGHT_ONLY, "View Right-Only Files").setCategory(directoryCompareGroup);
		actionRegistry.register(ActionIds.VIEW_EOL_CHANGED, "View Files With Different Line-Endings")
				.setCategory(directoryCompareGroup);

		DirectoryCompareActions.registerActions(directoryCompareGroup, actionRegistry);

		String fileMergeGroup = "File Merge";
		actionRegistry.register(ActionIds.FILE_AUTO_MERGE, "Auto-Merge Changes").setCategory(fileMergeGroup);

		// The layout strokes use KeyModifiers.computePrimaryModifier() rather than the
		// primaryModifier field, ORed with 0x40000, on consecutive key codes 49 to 52 in
		// registration order.
		actionRegistry.register(ActionIds.VIEW_LAYOUT_LEFT_MERGE_RIGHT, "View " + MergeLabels.allTitle())
				.setCategory(fileMergeGroup)
				.setAccelerator(0x40000 | KeyModifiers.computePrimaryModifier(), 49);
		actionRegistry.register(ActionIds.VIEW_LAYOUT_LEFT_MERGE, "View " + MergeLabels.leftBaseLabel(false))
				.setCategory(fileMergeGroup)
				.setAccelerator(0x40000 | KeyModifiers.computePrimaryModifier(), 50);
		actionRegistry.register(ActionIds.VIEW_LAYOUT_MERGE_RIGHT, "View " + MergeLabels.baseRightLabel(false))
				.setCategory(fileMergeGroup)
				.setAccelerator(0x40000 | KeyModifiers.computePrimaryModifier(), 51);
		actionRegistry.register(ActionIds.VIEW_LAYOUT_LEFT_RIGHT_MERGE, "View " + MergeLabels.aboveBaseLabel(false))
				.setCategory(fileMergeGroup)
				.setAccelerator(0x40000 | KeyModifiers.computePrimaryModifier(), 52);

		// The debug entries are absent from the name map unless Debug.updateCheckSelf is set.
		if (Debug.updateCheckSelf) {
			String debugGroup = "Debug";
			actionRegistry.register(ActionIds.DEBUG_UPDATE_INSTALLATION, "Update Installation").setCategory(debugGroup);
			actionRegistry.register(ActionIds.DEBUG_THROW_EXCEPTION, "Throw Exception").setCategory(debugGroup);
		}
	}
}
