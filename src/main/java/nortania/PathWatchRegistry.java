/*
 * Collects changed paths, each flagged as recursive or not. On flush it runs every registered
 * PathTask whose path they cover, then forgets them. register keeps the map small: nothing is
 * added beneath a recursive entry, and a new recursive entry removes those beneath it.
 */
package nortania;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Collects registered paths and runs the tasks whose paths they cover.
 */
public final class PathWatchRegistry {
	private final Map<Path, Boolean> pendingPaths = new HashMap<>();
	private final List<PathTask> listeners = new ArrayList<>();

	/**
	 * Adds a task.
	 */
	public void addListener(@NotNull PathTask listener) {
		if (listener == null)
			throwNullArgument(0);

		listeners.add(listener);
	}

	/**
	 * Removes a previously registered task.
	 */
	public void removeListener(@NotNull PathTask listener) {
		if (listener == null)
			throwNullArgument(1);

		listeners.remove(listener);
	}

	/**
	 * Runs all covered tasks and clears the pending path set.
	 */
	public void flush() {
		for (PathTask pathTask : listeners) {
			if (isCovered(pathTask))
				pathTask.run();
		}

		pendingPaths.clear();
	}

	/**
	 * Registers a path unless a recursively registered parent already covers it.
	 */
	public void register(@NotNull Path path, boolean isRecursive) {
		if (path == null)
			throwNullArgument(2);

		// A recursive ancestor already covers this path, so nothing is recorded.
		Path current = path.getParent();
		while (current != null) {
			Boolean recursive = pendingPaths.get(current);
			if (recursive != null && recursive)
				return;

			current = current.getParent();
		}

		Path parent = path.getParent();
		// The parent is marked non-recursive so that tasks watching it also run. It cannot already
		// be TRUE here, or the loop above would have returned.
		if (parent != null)
			pendingPaths.put(parent, Boolean.FALSE);

		if (isRecursive)
			pendingPaths.entrySet().removeIf(entry -> isUnder(path, entry.getKey()));

		pendingPaths.put(path, isRecursive);
	}

	private boolean isCovered(PathTask pathTask) {
		Path taskPath = pathTask.getPath();
		if (taskPath == null)
			return false;

		// An exact entry runs the task whatever its flag. Otherwise the nearest registered
		// ancestor decides, which is enough because no entry lies beneath a recursive one.
		if (pendingPaths.containsKey(taskPath))
			return true;

		Path current = taskPath.getParent();
		while (current != null) {
			Boolean recursive = pendingPaths.get(current);
			if (recursive == null) {
				current = current.getParent();
				continue;
			}

			return recursive;
		}

		return false;
	}

	private boolean isUnder(Path parent, Path path) {
		return path.startsWith(parent);
	}

	private static void throwNullArgument(int argumentIndex) {
		throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
	}
}
