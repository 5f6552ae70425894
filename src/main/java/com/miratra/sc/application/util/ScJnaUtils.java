package com.miratra.sc.application.util;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.KnownFolders;
import com.sun.jna.platform.win32.Shell32Util;

import org.jetbrains.annotations.Nullable;

import nortania.Platform2;

public class ScJnaUtils {

	static private boolean jnaAvailable;

	static {
		try {
			ClassLoader classLoader = ScJnaUtils.class.getClassLoader();
			if (classLoader == null) {
				classLoader = ClassLoader.getSystemClassLoader();
			}
			// Check whether JNA can be loaded.
			if ((classLoader != null) && (classLoader.loadClass("com.sun.jna.Library") != null)) {
				jnaAvailable = true;
			}
		} catch (ClassNotFoundException ignored) {
			// ignore
		}
	}

	/**
	 * Read the volume name of the %windir% volume.
	 * Returns null if it is not available.
	 *
	 * @return Volume name for %windir% volume
	 */
	public static @Nullable String getVolumeSerial() {
		if (!Platform2.isWindows()) {
			return null;
		}

		final String linear = queryVolumeName();
		if ((linear == null)) {
			return null;
		}

		// A zeroed volume id is reported as empty.
		if (linear.contains("0000-0000")) {
			return "";
		}

		return linear;
	}

	// ---

	private static @Nullable String queryVolumeName() {
		final String windows = Shell32Util.getKnownFolderPath(KnownFolders.FOLDERID_Windows);
		if ((windows == null) || (windows.length() < 3)) {
			return null;
		}

		final String volumeAndSlash = windows.substring(0, 3);
		final char[] buffer = new char[64];
		final boolean isOk = Kernel32.INSTANCE.GetVolumeNameForVolumeMountPoint(volumeAndSlash, buffer, buffer.length);
		if (!isOk) {
			return null;
		}

		return Native.toString(buffer);
	}
}
