/*
 * Deletes each listed temp directory and then removes its name from the registry whether or not
 * the deletion succeeded; a name that is not a valid path skips deletion but is still removed.
 */
package com.miratra.sc.application;

import com.miratra.io.PathUtils;
import com.miratra.io.TempDirectories;

import java.nio.file.Path;
import java.util.List;

import nortania.Log2;
import nortania.Logger;

class TempDirWiper implements Runnable {
	
	private final Logger log = Log2.getLogger("tempDirWipe");

	final TempDirRegistry registry;
	final List dirs;
	
	TempDirWiper(TempDirRegistry _registry, List dirNames) {
		registry = _registry;
		dirs = dirNames;
	}

	@Override
	public void run() {
		for (String p : (Iterable<String>)dirs) {
			log.info("Wiping temp dir "+p);
			Path pp = PathUtils.toPathOrNull(p);
			if (pp!=null && !TempDirectories.deleteDirectory(pp, true))
				log.warn("Could not successfully wipe temp dir "+p);
			registry.removeDir(p);
		}
	}
	
}
