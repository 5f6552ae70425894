/*
 * Tracks recently used paths with visit counts in an insertion-ordered map, loaded from the paths
 * list on construction and rewritten whole by save. countVisit changes only memory, so counts
 * reach storage with the next addPath or removal. Public methods synchronize on the instance,
 * either directly or through removeMatching.
 */
package nortania;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public final class RecentPaths {
	static final Logger log = Log2.getLogger("recentPaths");
	private static final PartConverter pathConverter = new PathCountConverter();

	private final Map counts = new LinkedHashMap();
	private final int maxPaths;
	private final PropertyNode settings;

	public RecentPaths(PropertyNode settings) {
		this.settings = settings;
		// Stored limits below 10 are raised to 10 and the effective value is written back; the
		// default is 500.
		maxPaths = Math.max(10, settings.getInt("maxPaths", 500));
		settings.setInt("maxPaths", maxPaths);
		for (PathCount pathCount : (List<PathCount>)settings.getOrCreateChildList("paths").readParts(pathConverter)) {
            counts.put(pathCount.path, pathCount.count);
        }
		settings.remove("ignoredPaths");
	}

	public synchronized void addPath(Path path) {
		// Removing and then re-putting moves the path to the end of the map while keeping its
		// count; a new path starts at 0.
		Integer count = (Integer)counts.remove(path);
		counts.put(path, (count != null) ? count : 0);
		Iterator it = counts.entrySet().iterator();
		// Drops entries from the front, which are the least recently added, until the size is at
		// most maxPaths.
		while (it.hasNext() && counts.size() > maxPaths) {
			it.next();
			it.remove();
		}
		save();
	}

	public synchronized List getSortedPaths() {
		List paths = new ArrayList(counts.keySet());
		// Sorting by count and then reversing puts equal counts newest first, since List.sort is
		// stable.
		paths.sort((Comparator)(lhs, rhs) -> VersionUtils.compareInts(((Integer)counts.get(lhs)), ((Integer)counts.get(rhs))));
		Collections.reverse(paths);
		return paths;
	}

	public void removePaths(Set removePaths) {
		if (removePaths.isEmpty()) {
			return;
		}
		removeMatching(removePaths::contains);
	}

	public void removeBeneath(Path parent, Set nestedMount) {
		removeMatching((Predicate<Path>)path -> {
			// The parent itself stays, as do paths inside any nested mount.
			if (path.equals(parent) || !path.startsWith(parent)) {
				return false;
			}
			for (Path mount : (Set<Path>)nestedMount) {
				if (path.startsWith(mount)) {
					return false;
				}
			}
			return true;
		});
	}

	public synchronized void removeTree(Path base) {
		removeMatching((Predicate<Path>)path -> {
			return path.equals(base) || path.startsWith(base);
		});
	}

	public synchronized Path resolveRoot(Path path) {
		Check.assertTrue(Platform2.isWindows());
		Path root = path.getRoot();
		// Only a bare root such as C:\ is resolved: it becomes the last counted path under that
		// root in map order, or stays unchanged if there is none.
		if (root == null || path.getNameCount() != 0) {
			return path;
		}
		for (Path counted : (Set<Path>)counts.keySet()) {
			if (counted.startsWith(root)) {
				path = counted;
			}
		}
		return path;
	}

	public synchronized void countVisit(Path path) {
		Integer count = (Integer)counts.get(path);
		if (count == null) {
			return;
		}
		counts.put(path, count + 1);
	}

	private synchronized void removeMatching(Predicate predicate) {
		boolean isModified = false;
		Iterator it = counts.entrySet().iterator();
		while (it.hasNext()) {
			Path testPath = (Path)((Map.Entry)it.next()).getKey();
			if (predicate.test(testPath)) {
				log.info("path is obsolete: " + testPath);
				it.remove();
				isModified = true;
			}
		}
		if (isModified) {
			save();
		}
	}

	private void save() {
		settings.runInWriteTransaction(() -> {
			List pathCounts = new ArrayList(counts.size());
			for (Map.Entry entry : (Set<Map.Entry>)counts.entrySet()) {
				pathCounts.add(new PathCount((Path)entry.getKey(), (Integer)entry.getValue()));
			}
			settings.getOrCreateChildList("paths").writeParts(pathCounts, pathConverter);
			return null;
		});
	}
}
