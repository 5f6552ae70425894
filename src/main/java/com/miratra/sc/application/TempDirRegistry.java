/*
 * Keeps a persisted list of temporary directory paths in a child list of the application config
 * and has them deleted later. registerAndWipe reads the recorded names for wiping before it
 * records the new directory, so the new directory is not in that wipe list. Wiping is scheduled on
 * the executor through a TempDirWipeRequest, which receives the registry, the names and the
 * executor. TempDirWiper deletes each directory and drops its entry via removeDir.
 */
package com.miratra.sc.application;

import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import com.miratra.io.PathUtils;

import nortania.NotificationManager;
import nortania.PropertyNode;
import nortania.PropertyTree;
import nortania.SettingsHelper;

public final class TempDirRegistry {
	
	private final PropertyTree store;
	
	
	public TempDirRegistry(String _sectionName, PropertyNode _appConfig) {
		store = _appConfig.getOrCreateChildList(_sectionName);
	}
	
	public void registerAndWipe(Path _newTempDir, NotificationManager _notificationManager, Executor _executor) {
		this.wipePendingDirs(_notificationManager, _executor);
		registerDir(_newTempDir);
	}
	
	public void wipePendingDirs(NotificationManager _notificationManager, Executor _executor) {
		List dirNames = SettingsHelper.readStrings(store);
		_executor.execute(new TempDirWipeRequest(this, dirNames, _executor, _notificationManager));
	}
	
	void executeWipe(List dirNames, Executor _executor) {
		_executor.execute(new TempDirWiper(this, dirNames));
	}

	public void registerDir(Path newDir) {
		String newDirName = PathUtils.getAbsolutePathString(newDir);
		addDir(newDirName);
	}
	
	/**
	 * Within one write transaction the list is re-read and deduplicated by a LinkedHashSet that
	 * keeps the order; it is written back only when the name was new.
	 */
	private void addDir(final String newDirName) {
		store.runInWriteTransaction(() -> {
			List dirNames = SettingsHelper.readStrings(store);
			Set uniqueDirNames = new LinkedHashSet(dirNames);
			if (uniqueDirNames.add(newDirName))
				SettingsHelper.writeSection(uniqueDirNames, store);
			return null;
		});
	}
	
	final void removeDir(final String name) {
		store.runInWriteTransaction(() -> {
			List dirNames = SettingsHelper.readStrings(store);
			if (dirNames.remove(name))
				SettingsHelper.writeSection(dirNames, store);
			return null;
		});
	}
}
