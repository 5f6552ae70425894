/*
 * Holds application-wide preferences in one settings store and hands out typed views over named
 * child nodes of that store. The constructor settles first-start defaults before it creates those
 * children: whether to open the file manager, and whether to import a sibling file-manager.yml
 * into a new fileManager node. Theme, machine id and stack-trace consent are read and written
 * directly on the store, and the read-then-write steps run inside write transactions.
 */
package nortania;

import java.nio.file.Path;
import java.util.Objects;
import java.util.Random;
import java.util.Set;

import com.miratra.sc.application.InstallationPaths;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Global configuration settings at the application level.
 *
 */
public final class GlobalSettings extends ConfigFile implements SelectableOption {
	private final FontColorSettings globalTextSettings;
	private final CompareSettings defaultTextView;
	private final ProxySettings proxySettings;
	private final PhraseSetting proxyPassword;
	private final DateTimeFormats dateFormatSettings;
	private final LicenseState2 listSettings;
	private final DisplayOptions directoryCompareSettings;
	private final UpdateState updateCheckSettings;
	private final Preferences fileManagerSettings;
	private final boolean openFileManagerDefault;

	public static GlobalSettings create(final Path path, final ChangeListener eventBus, final Set options, final InstallationPaths installation) {
		// The file passed on is preferences.yml inside the given directory, so the later
		// resolveSibling lookup lands in that same directory.
		return new GlobalSettings(path.resolve("preferences.yml"), eventBus, options, installation);
	}

	private GlobalSettings(@NotNull final Path path, @NotNull final ChangeListener eventBus, @NotNull final Set options, @NotNull final InstallationPaths installation) {
		super(path, eventBus, "settings.xml", options);
		SettingsHelper.setBaseDirectory(store, ExternalTools.buildSettings(installation));

		// This must run before the getOrCreateChild2 calls below, because the first of them
		// creates globalTextComponent and the check would then always be false.
		openFileManagerDefault = store.findChild("globalTextComponent") == null; // First start: open File Manager if no other settings are present

		globalTextSettings = new FontColorSettings(store.getOrCreateChild2("globalTextComponent"));
		defaultTextView = new CompareSettings(store.getOrCreateChild2("defaultTextView"));
		directoryCompareSettings = new DisplayOptions(store.getOrCreateChild2("directoryCompare"));
		listSettings = new LicenseState2(store.getOrCreateChild2("list32"));
		updateCheckSettings = new UpdateState(store.getOrCreateChild2("updateCheck"));
		proxySettings = new ProxySettings(store.getOrCreateChild2("proxySettings"));
		proxyPassword = new PhraseSetting(store.getOrCreateChild2("proxyPassword"));
		dateFormatSettings = new DateTimeFormats(store.getOrCreateChild2("dateFormat"));

		final Settings2 fileManagerStore = ensureFileManagerStore(store, path, eventBus);
		fileManagerSettings = new Preferences(fileManagerStore, installation);
	}

	private static Settings2 ensureFileManagerStore(final Settings2 store, final Path path, final ChangeListener eventBus) {
		// The import happens only once: after this node exists, later starts take the stored node
		// and ignore file-manager.yml.
		if (store.findChild("fileManager") == null) { // First start: Load file-manager.yml if no new settings are present 
			final Settings2 navSettings = store.getOrCreateChild2("fileManager");
			final TrackedSettings fmActions = SettingsFiles.loadSettings(path.resolveSibling("file-manager.yml"), eventBus, null);
			navSettings.readMap(fmActions.toMap());
			return navSettings;
		}

		return store.getOrCreateChild2("fileManager");
	}

	@Override
	public String defaultXmlName() {
		// The id is generated on first use and stored, so every later call returns the same value;
		// the transaction keeps the lookup and the write together.
		return (String) Check.requireNonNull(((Transactional) store).runInWriteTransaction(() -> {
			String machineId = store.getString("machineId", null);
			if (machineId == null) {
				// The remainder limits the id's size before hex formatting; for example, a
				// remainder of 6699 becomes "1a2b".
				machineId = Long.toHexString(Math.abs(new Random().nextLong()) % 0x00000000FFFFFFFFL);
				store.setString("machineId", machineId);
			}
			return machineId;
		}));
	}

	public FontColorSettings getGlobalTextSettings() {
		return globalTextSettings;
	}

	public CompareSettings getDefaultTextView() {
		return defaultTextView;
	}

	public ProxySettings getProxySettings() {
		return proxySettings;
	}

	public PhraseSetting getProxyPassword() {
		return proxyPassword;
	}

	public DateTimeFormats getDateFormatSettings() {
		return dateFormatSettings;
	}

	public LicenseState2 getListSettings() {
		return listSettings;
	}

	public DisplayOptions getDirectoryCompareSettings() {
		return directoryCompareSettings;
	}

	public UpdateState getUpdateCheckSettings() {
		return updateCheckSettings;
	}

	public Preferences getFileManagerSettings() {
		return fileManagerSettings;
	}

	@Override
	public boolean isSelected() {
		// The selectable option is consent to send stack traces, and it is off until set.
		return store.getBoolean("sendStacktraces2", false);
	}

	@Override
	public void setSelected(final boolean enabled) {
		store.setBoolean("sendStacktraces2", enabled);
	}

	public SelectableOption getPreferencesView() {
		return this;
	}

	public boolean isSendStacktracesUnset() {
		// This separates "never answered" from an explicit false, which isSelected cannot show.
		return !store.hasProperty("sendStacktraces2");
	}

	@Nullable
	public String getTheme() {
		// The default is "auto", and a stored empty string comes back as null, the reverse of the
		// nullToEmpty in setTheme.
		return TextUtil.emptyToNull(store.getString("theme", "auto"));
	}

	public void setTheme(@Nullable final String id) {
		((Transactional) store).runInWriteTransaction(() -> {
			// The comparison must come before the write, or getTheme would already return the new
			// id.
			final boolean changed = !Objects.equals(getTheme(), id);
			store.setString("theme", TextUtil.nullToEmpty(id));
			// Setting theme A and then going back to the old theme leaves the flag true, because
			// the OR keeps the earlier change.
			store.setBoolean("themeChanged", changed || store.getBoolean("themeChanged", false)); // a change still pending for the next start stays
			return null;
		});
	}

	public boolean consumeThemeChanged() {
		// The flag is read and cleared in one step, so a second call returns false until setTheme
		// records another change.
		return (Boolean) Check.requireNonNull(((Transactional) store).runInWriteTransaction(() -> {
			final boolean changed = store.getBoolean("themeChanged", false);
			store.remove("themeChanged");
			return changed;
		}));
	}

	public boolean isOpenFileManager() {
		// With nothing stored, the result comes from the first-start check in the constructor.
		return store.getBoolean("openFileManager", openFileManagerDefault);
	}

	public void setOpenFileManager(final boolean open) {
		store.setBoolean("openFileManager", open);
	}

}
