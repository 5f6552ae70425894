package nortania;

import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

/**
 * Disk/filesystem information for a path.
 */
public final class FileStoreInfo {
	private final Path path;
	private String fileSystemName;
	private int usablePercent = -1;

	FileStoreInfo(Path path) {
		this.path = path;
	}

	/**
	 * Returns the path used to resolve the file store.
	 */
	public Path getPath() {
		return path;
	}

	/**
	 * Returns the filesystem or network share name when available.
	 */
	@Nullable
	public String getFileSystemName() {
		return fileSystemName;
	}

	/**
	 * Returns the percentage of usable space on the drive/filesystem.
	 */
	public int getUsablePercent() {
		return usablePercent;
	}

	final boolean loadUsage() {
		FileStore fileStore;
		try {
			fileStore = Files.getFileStore(path);
		} catch (IOException e1) {
			PathFileSystem.LOG.warn("Failed to read file store of " + path);
			return false;
		}

		if (Platform2.isWindows())
			fileSystemName = DriveTypes.isRemote(path) ? "Network share" : fileStore.name();
		else
			fileSystemName = null;

		try {
			long usableSpace = fileStore.getUsableSpace();
			long totalSpace = fileStore.getTotalSpace();
			if (totalSpace == 0L)
				return false;

			usablePercent = usableSpace == totalSpace ? 100 : (int) (usableSpace * 100 / totalSpace);
			return true;
		} catch (IOException e) {
			PathFileSystem.LOG.warn("Failed to read file store sizes for " + path);
			return false;
		}
	}
}
