/*
 * Static cache of SWT images read from /images/filecompare/ through the SwtThreads disposer.
 * initIcons must run before any getter except getSplashIcon, since the other fields stay null
 * until then. The splash image is loaded on first request and kept. Named icons load with
 * oversampling; the sized icons 16, 32 and 64 load without it and are handed to SyncDialogs.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public final class FileCompareIcons {
	private static Image filesIcon;
	private static Image directoriesIcon;

	private static Image historyDirsIcon;
	private static Image historyFilesIcon;

	private static Image symbolIcon;
	private static Image refreshIcon;
	private static Image stopIcon;
	private static Image compareIcon;

	private static Image outputSuccessIcon;

	private static Image synchronizeIcon;
	private static Image synchronizeToLeftIcon;
	private static Image synchronizeToRightIcon;
	private static Image synchronizeConflictIcon;

	private static Image smallViewRecursiveIcon;
	private static Image smallViewUnchangedIcon;
	private static Image smallViewLeftOnlyIcon;
	private static Image smallViewRightOnlyIcon;
	private static Image smallViewEolChangedIcon;

	private static Image splashIcon;

	public static Image getSymbolIcon() {
		return symbolIcon;
	}

	public static Image getRefreshIcon() {
		return refreshIcon;
	}

	/**
	 * Loaded lazily and independent of initIcons, so it is available before the other icons are;
	 * the image is fetched once and then reused.
	 */
	public static Image getSplashIcon() {
		if (splashIcon == null) {
			splashIcon = loadIcon("splash");
		}

		return splashIcon;
	}

	public static Image getDirectoriesIcon() {
		return directoriesIcon;
	}

	public static Image getFilesIcon() {
		return filesIcon;
	}

	public static Image getStopIcon() {
		return stopIcon;
	}

	public static Image getCompareIcon() {
		return compareIcon;
	}

	public static Image getOutputSuccessIcon() {
		return outputSuccessIcon;
	}

	public static Image getSynchronizeIcon() {
		return synchronizeIcon;
	}

	public static Image getSynchronizeToLeftIcon() {
		return synchronizeToLeftIcon;
	}

	public static Image getSynchronizeToRightIcon() {
		return synchronizeToRightIcon;
	}

	public static Image getSynchronizeConflictIcon() {
		return synchronizeConflictIcon;
	}

	public static Image getSmallViewRecursiveIcon() {
		return smallViewRecursiveIcon;
	}


	public static Image getSmallViewUnchangedIcon() {
		return smallViewUnchangedIcon;
	}

	public static Image getSmallViewLeftOnlyIcon() {
		return smallViewLeftOnlyIcon;
	}

	public static Image getSmallViewRightOnlyIcon() {
		return smallViewRightOnlyIcon;
	}

	public static Image getSmallViewEolChangedIcon() {
		return smallViewEolChangedIcon;
	}

	public static Image getHistoryDirsIcon() {
		return historyDirsIcon;
	}

	public static Image getHistoryFilesIcon() {
		return historyFilesIcon;
	}

	public static void initIcons() {
		CompareImages.loadImages();

		// filesIcon is the first field assigned below, so a non-null value means initIcons already
		// ran, and a second call fails here.
		Check.assertTrue(filesIcon == null);

		filesIcon = loadIcon("files");
		directoriesIcon = loadIcon("directories");

		historyDirsIcon = loadIcon("history-dirs");
		historyFilesIcon = loadIcon("history-files");

		symbolIcon = loadIcon("symbol-48");
		refreshIcon = loadIcon("refresh");
		stopIcon = loadIcon("stop");
		compareIcon = loadIcon("compare");

		outputSuccessIcon = loadIcon("output-success");

		synchronizeIcon = loadIcon("synchronize");
		synchronizeToLeftIcon = loadIcon("synchronize-to-left");
		synchronizeToRightIcon = loadIcon("synchronize-to-right");
		synchronizeConflictIcon = loadIcon("synchronize-conflict");

		smallViewRecursiveIcon = loadIcon("small-view-recursive");
		smallViewUnchangedIcon = loadIcon("small-view-unchanged");
		smallViewLeftOnlyIcon = loadIcon("small-view-left-only");
		smallViewRightOnlyIcon = loadIcon("small-view-right-only");
		smallViewEolChangedIcon = loadIcon("small-view-eolChanged");

		// The list holds 16, 32 and 64 in that order, as handed to SyncDialogs.setImages.
		List images = new ArrayList();
		images.add(loadSizedIcon(16));
		images.add(loadSizedIcon(32));
		images.add(loadSizedIcon(64));

		SyncDialogs.setImages(images);
	}

	/**
	 * Builds the name from the size, e.g. 32 gives "icon-32" and the path
	 * "/images/filecompare/icon-32", loaded without oversampling.
	 */
	private static Image loadSizedIcon(int size) {
		StringBuilder sb = new StringBuilder();
		sb.append("icon-");
		sb.append(size);
		return loadImage(sb.toString(), false);
	}

	/**
	 * Named icons always request oversampling; only loadSizedIcon passes false.
	 */
	private static Image loadIcon(String name) {
		return loadImage(name, true);
	}

	/**
	 * Images come from the disposer returned by SwtThreads.getDisposer(), and this class never
	 * disposes them itself.
	 */
	private static Image loadImage(String name, boolean oversampling) {
		return SwtThreads.getDisposer().getImage("/images/filecompare/" + name, oversampling);
	}
}
