/*
 * UI state stored in state.yml. The constructor wraps named child nodes of the store, or the store
 * itself, in state objects for the file manager, directory table columns, confirmations, window
 * bounds, tree state and temporary directories. The directory layout is read and written directly
 * on the store.
 */
package nortania;

import java.nio.file.Path;
import java.util.Set;

import com.miratra.sc.application.TempDirRegistry;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UiState extends ConfigFile {
	private final AppState fileManagerState;
	private final ColumnState directoryFileTable;
	private final PreferencesDontAskAgainStore confirmations;
	private final WindowPlacementProvider bounds;
	private final PrimitiveStore treeState;
	private final TempDirRegistry tempDirs;

	public static UiState create(final Path path, final ChangeListener eventBus, final Set options) {
		// The state file is always state.yml inside the given directory.
		return new UiState(path.resolve("state.yml"), eventBus, options);
	}

	private UiState(@NotNull final Path path, @NotNull final ChangeListener eventBus, final Set options) {
		super(path, eventBus, "ui-settings.xml", options);
		fileManagerState = new AppState(store.getOrCreateChild2("fileManager"));
		directoryFileTable = new ColumnStore(store.getOrCreateChild2("directory.fileTable"));
		confirmations = new PreferencesDontAskAgainStore(store.getOrCreateChild2("confirmations"));
		bounds = WindowPlacementStore.fromSettings("bounds", store);
		// Tree state wraps the whole store rather than a child node.
		treeState = CachingPrimitiveStore.create(store);
		tempDirs = new TempDirRegistry("tempDirs", store);
	}

	public AppState getFileManagerState() {
		return fileManagerState;
	}

	public DontAskAgainStore getConfirmations() {
		return confirmations;
	}

	public WindowPlacementProvider getBounds() {
		return bounds;
	}

	public ColumnState getDirectoryFileTable() {
		return directoryFileTable;
	}

	@Nullable
	public String getDirectoryLayout() {
		// Null when no layout has been stored.
		return store.getString("directory.layout", null);
	}

	public void setDirectoryLayout(final String value) {
		store.setString("directory.layout", value);
	}

	public PrimitiveStore getTreeState() {
		return treeState;
	}

	public TempDirRegistry getTempDirs() {
		return tempDirs;
	}

	/**
	 * Called by the dialog close handler when the dialog's changed flag is set; it only calls save
	 * on the confirmations store.
	 */
	public void resetConfirmations() {
		confirmations.save();
	}

}
