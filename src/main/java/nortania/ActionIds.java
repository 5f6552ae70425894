/*
 * Constant ResourceKey identifiers for actions; ActionRegistry registers labels, categories and
 * default accelerators under them. Most are plain string ids made with ResourceKey.of. Others
 * reuse ActionMenuController keys or other constants here, so aliased names are the very same
 * object and share any registered label and binding.
 */
package nortania;

public final class ActionIds {
	/**
	 * File-menu ids. OPEN_FILE, SAVE_FILE, SAVE_ALL and RELOAD_FILE get default accelerators in
	 * ActionRegistry, while SAVE_AS and EXPORT_HTML get labels only.
	 */
	public static final ResourceKey OPEN_FILE = ResourceKey.of("file-open");
	public static final ResourceKey SAVE_FILE = ResourceKey.of("file-save");
	public static final ResourceKey SAVE_ALL = ResourceKey.of("file-save-all");
	public static final ResourceKey SAVE_AS = ResourceKey.of("file-save-as");
	public static final ResourceKey RELOAD_FILE = ResourceKey.of("file-reload");
	public static final ResourceKey EXPORT_HTML = ResourceKey.of("file-export-as-html");

	/**
	 * These take the controller's own keys, so a lookup by ABOUT or CONTACT_SUPPORT finds the same
	 * entry as the ActionMenuController constant. ABOUT is registered only when Platform2.isMac()
	 * is false.
	 */
	public static final ResourceKey ABOUT = ActionMenuController.ABOUT;
	public static final ResourceKey CONTACT_SUPPORT = ActionMenuController.CONTACT_SUPPORT;
	public static final ResourceKey EXIT = ResourceKey.of("exit");

	/**
	 * Registered, with labels only, just when Platform2.isMac() is false.
	 */
	public static final ResourceKey DOCUMENTATION = ResourceKey.of("documentation");
	public static final ResourceKey LICENSE_AGREEMENT = ResourceKey.of("licenseAgreement");

	/**
	 * Each name refers to an ActionMenuController key of a different name, and the key object is
	 * the controller's. ActionRegistry gives these three their labels from NewItemLabels.
	 */
	public static final ResourceKey ABOUT_PRODUCT = ActionMenuController.COMPARE_FILES;
	public static final ResourceKey MANAGE_PROFILES = ActionMenuController.MERGE_FILES;
	public static final ResourceKey CHECK_FOR_UPDATES = ActionMenuController.COMPARE_DIRS;

	/**
	 * Also controller keys under other names. ActionRegistry labels BUY_LICENSE and ENTER_LICENSE
	 * from UpdateTexts and OPEN_HELP from RegisterTexts, and registers PREFERENCES only when
	 * Platform2.isMac() is false.
	 */
	public static final ResourceKey NEW_FILE_MANAGER = ActionMenuController.NEW_WINDOW;
	public static final ResourceKey PREFERENCES = ActionMenuController.PREFERENCES;
	public static final ResourceKey OPEN_HELP = ActionMenuController.REGISTER;
	public static final ResourceKey BUY_LICENSE = ActionMenuController.CHECK_NEW_VERSION;
	public static final ResourceKey ENTER_LICENSE = ActionMenuController.CHECK_LATEST_BUILD;

	/**
	 * Registered in a "Debug" category only when Debug.updateCheckSelf is set.
	 */
	public static final ResourceKey DEBUG_THROW_EXCEPTION = ResourceKey.of("debug-throw-exception");
	public static final ResourceKey DEBUG_UPDATE_INSTALLATION = ResourceKey.of("debug-update-installation");

	/**
	 * Directory-compare ids; ActionRegistry puts those it registers itself in the "Directory
	 * Compare" category. SHOW_DETAILS reuses ActionMenuController.COPY_NAME.
	 */
	public static final ResourceKey DELETE_FILE = ResourceKey.of("delete");
	public static final ResourceKey SYNCHRONIZE = ResourceKey.of("file-synchronize");
	public static final ResourceKey SAVE_PROFILE = ResourceKey.of("file-save-profile");
	public static final ResourceKey PROFILE_MANAGER = ResourceKey.of("file-profile-manager");
	public static final ResourceKey PROFILE_SETTINGS = ResourceKey.of("file-profile-settings");
	public static final ResourceKey STOP = ResourceKey.of("edit-stop");
	public static final ResourceKey IGNORE = ResourceKey.of("edit-ignore");
	public static final ResourceKey TAKE_LEFT = ResourceKey.of("directory-take-left");
	public static final ResourceKey TAKE_RIGHT = ResourceKey.of("directory-take-right");
	public static final ResourceKey COMPARE_FILE_PAIR = ResourceKey.of("edit-compare");
	public static final ResourceKey SELECT_ALL_FILES = ResourceKey.of("edit-select-all");
	public static final ResourceKey SELECT_NON_EQUAL = ResourceKey.of("edit-select-non-equal");
	public static final ResourceKey COPY_CONTENT = ResourceKey.of("edit-copy-content");
	public static final ResourceKey SHOW_DETAILS = ActionMenuController.COPY_NAME;
	public static final ResourceKey COPY_PATH = ResourceKey.of("edit-copy-path");
	public static final ResourceKey COPY_LEFT_PATH = ResourceKey.of("edit-copy-left-path");
	public static final ResourceKey COPY_RIGHT_PATH = ResourceKey.of("edit-copy-right-path");
	public static final ResourceKey FOCUS_SEARCH = ResourceKey.of("focus-search");
	public static final ResourceKey VIEW_RECURSIVE = ResourceKey.of("view-recursive");
	public static final ResourceKey VIEW_UNCHANGED = ResourceKey.of("view-unchanged");
	public static final ResourceKey VIEW_LEFT_ONLY = ResourceKey.of("view-left-only");
	public static final ResourceKey VIEW_RIGHT_ONLY = ResourceKey.of("view-right-only");
	public static final ResourceKey VIEW_EOL_CHANGED = ResourceKey.of("view-eol-changed");
	public static final ResourceKey VIEW_REFRESH = ResourceKey.of("view-refresh");
	public static final ResourceKey RECOMPARE = ResourceKey.of("view-recompare");
	public static final ResourceKey PROFILE = ResourceKey.of("file-save-as-profile");
	public static final ResourceKey SETTINGS = ResourceKey.of("file-settings");
	public static final ResourceKey HISTORY = ResourceKey.of("edit-history-back");
	/**
	 * EXCLUDE, DELETE and COMPARE are the same objects as IGNORE, DELETE_FILE and
	 * COMPARE_FILE_PAIR, so each pair shares one label and shortcut.
	 */
	public static final ResourceKey EXCLUDE = IGNORE;
	public static final ResourceKey DELETE = DELETE_FILE;
	public static final ResourceKey COMPARE = COMPARE_FILE_PAIR;
	public static final ResourceKey OPEN_LEFT = ResourceKey.of("edit-open-left");
	public static final ResourceKey OPEN_RIGHT = ResourceKey.of("edit-open-right");
	public static final ResourceKey SHOW_IN_FOLDER = ResourceKey.of("edit-show-in-folder");
	public static final ResourceKey COPY_LEFT_NAME = ResourceKey.of("edit-copy-left-name");
	public static final ResourceKey COPY_RIGHT_NAME = ResourceKey.of("edit-copy-right-name");

	/**
	 * FILE_AUTO_MERGE and the four layout keys are registered under "File Merge". The layouts take
	 * key codes 49 to 52 in the order LEFT_MERGE_RIGHT, LEFT_MERGE, MERGE_RIGHT, LEFT_RIGHT_MERGE.
	 */
	public static final ResourceKey FILE_AUTO_MERGE = ResourceKey.of("file-auto-merge");
	public static final ResourceKey VIEW_LAYOUT_LEFT_MERGE = ResourceKey.of("view-layout-left-merge");
	public static final ResourceKey VIEW_LAYOUT_LEFT_MERGE_RIGHT = ResourceKey.of("view-layout-left-merge-right");
	public static final ResourceKey VIEW_LAYOUT_MERGE_RIGHT = ResourceKey.of("view-layout-merge-right");
	public static final ResourceKey VIEW_LAYOUT_LEFT_RIGHT_MERGE = ResourceKey.of("view-layout-left-right-merge");
	public static final ResourceKey VIEW_SYNCHRONIZE_SCROLLING = ResourceKey.of("view-synchronize-scrolling");
}
