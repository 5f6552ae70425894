/*
 * Builds the application's remembered state from one PropertyNode by wrapping named child nodes in
 * typed stores, which the getters then hand out. The constructor creates each store once. The
 * last-used panel side is the only value read and written directly on the node.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class AppState {
	private final PropertyNode settings;
	private final RecentPaths recentPaths;
	private final LastDirectoryStore leftDir;
	private final LastDirectoryStore rightDir;
	private final ColumnWidthsStore checkSumColumn;
	private final DirIgnoreSettings finder;
	private final SftpProfiles sftp;
	private final MultiRenameSettings multiRename;
	private final PrimitiveStore store;

	public AppState(@NotNull PropertyNode settings) {
		this.settings = settings;

		// Created first because both directory stores below take it, so the left and right panels
		// share one recent-path history.
		recentPaths = new RecentPaths(settings.getOrCreateChild("recentPaths"));
		leftDir = new LastDirectoryStore(settings.getOrCreateChild("dirLeft"), recentPaths);
		rightDir = new LastDirectoryStore(settings.getOrCreateChild("dirRight"), recentPaths);

		checkSumColumn = new ColumnWidthsStore("checkSumColumnWidth", settings);

		// The link is set before the sftp child is fetched or created.
		settings.setLink("ssh", "sftp");
		sftp = new SftpProfiles(settings.getOrCreateChild("sftp"));
		finder = new DirIgnoreSettings(settings.getOrCreateChild("finder"));
		multiRename = new MultiRenameSettings(settings.getOrCreateChild("multiRename"));
		store = new PrimitiveStoreImpl(settings);
	}

	@NotNull
	public LastDirectoryStore getLeftDir() {
		return leftDir;
	}

	@NotNull
	public LastDirectoryStore getRightDir() {
		return rightDir;
	}

	@NotNull
	public RecentPaths getRecentPaths() {
		return recentPaths;
	}

	/**
	 * Stored as the text right or left; a missing or other value counts as the left side.
	 */
	public boolean isRightSideLastUsed() {
		return "right".equals(settings.getString("lastUsedSide", null));
	}

	public void setLastUsedSide(boolean rightSide) {
		settings.setString("lastUsedSide", rightSide ? "right" : "left");
	}

	@NotNull
	public ColumnWidthsStore getChecksumColumn() {
		return checkSumColumn;
	}

	@NotNull
	public SftpProfiles getSftp() {
		return sftp;
	}

	@NotNull
	public DirIgnoreSettings getFinder() {
		return finder;
	}

	@NotNull
	public PrimitiveStore getStore() {
		return store;
	}

	public MultiRenameSettings getMultiRename() {
		return multiRename;
	}
}
