/*
 * Presents a file store as a location row, showing its root, its file system name and its usable
 * percentage as free space. On Windows, the path used for navigation is first passed through the
 * recent paths' resolveRoot.
 */
package nortania;

import java.nio.file.Path;

final class DriveItem extends LocationItem {
	private final FileStoreInfo drive;

	public DriveItem(FileStoreInfo drive) {
		this.drive = drive;
	}

	@Override public Path pathFor(RecentPaths recent) {
		Path path=drive.getPath();
		if (Platform2.isWindows())
			path=recent.resolveRoot(path);
		return path;
	}

	@Override protected void load(ProcessingContext x) {
		String name=drive.getPath().toString();
		// On Windows, a three-character root ending in ":\" such as C:\ is shortened to C: for
		// display only.
		if (Platform2.isWindows() && name.length()==3 && name.endsWith(":\\"))
			name=name.substring(0, 2);
		x.append(name);

		String fileSystemName=drive.getFileSystemName();
		if (fileSystemName!=null)
			x.appendColored(" "+fileSystemName, TextStyles.getSecondary());
	}

	@Override protected void loadWith(ProcessingContext rl) {
		rl.appendColored(drive.getUsablePercent()+"% free", TextStyles.getSecondary());
	}
}
