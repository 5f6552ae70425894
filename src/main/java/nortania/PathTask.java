package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

/**
 * Runnable task attached to a file-system path.
 */
public interface PathTask {
	/**
	 * Executes the task.
	 */
	void run();

	/**
	 * Returns the path that defines the task scope.
	 */
	@Nullable
	Path getPath();
}
