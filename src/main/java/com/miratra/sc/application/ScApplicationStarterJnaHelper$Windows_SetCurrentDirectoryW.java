package com.miratra.sc.application;

import com.sun.jna.Native;
import com.sun.jna.WString;
import com.sun.jna.platform.win32.Win32Exception;
import com.sun.jna.win32.StdCallLibrary;

import org.jetbrains.annotations.NotNull;

/**
 * Sets the working directory of the process through the Windows API (Windows only), e.g. for the JVM's crash dumps.
 */
final class ScApplicationStarterJnaHelper$Windows_SetCurrentDirectoryW {

	private interface Kernel32 extends StdCallLibrary {
		boolean SetCurrentDirectoryW(WString pathName);
	}

	static void setCurrentDirectory(@NotNull String path) {
		final Kernel32 kernel32 = Native.load("kernel32", Kernel32.class);
		if (!kernel32.SetCurrentDirectoryW(new WString(path))) {
			throw new Win32Exception(Native.getLastError());
		}
	}
}
