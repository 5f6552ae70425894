/*
 * Reads Windows memory and GUI resource counters through JNA for error diagnostics. Each method
 * catches Throwable and returns null on any failure, so callers show "?" instead of failing while
 * they report another error.
 */
package com.miratra.sc.application;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinBase.MEMORYSTATUSEX;
import com.sun.jna.platform.win32.WinNT.HANDLE;

public class ScBugSafeExceptionMessageProvider$ExceptionDebugCounters {
	static MEMORYSTATUSEX getMemoryStatus() {
		try {
			MEMORYSTATUSEX buffer = new MEMORYSTATUSEX();
			// A false return from the API also yields null, so a partly filled buffer is never
			// returned.
			if (Kernel32.INSTANCE.GlobalMemoryStatusEx(buffer)) {
				return buffer;
			}
			return null;
		} catch (Throwable ignored) {
			return null;
		}
	}

	@SuppressWarnings("UnusedReturnValue")
	static ProcessMemoryCounters getProcessMemoryCounters() {
		try {
			ProcessMemoryCounters buffer = new ProcessMemoryCounters();
			// The library is loaded again on each call rather than cached.
			ScBugSafeExceptionMessageProvider$ExceptionDebugCounters$Psapi psapi = Native.load("psapi", ScBugSafeExceptionMessageProvider$ExceptionDebugCounters$Psapi.class);
			// The structure's own size is passed as the byte count the API expects for the buffer.
			if (psapi.GetProcessMemoryInfo(Kernel32.INSTANCE.GetCurrentProcess(), buffer, buffer.size())) {
				return buffer;
			}
			return null;
		} catch (Throwable ignored) {
			return null;
		}
	}

	static Counters getGuiResourceCounts() {
		try {
			Counters counters = new Counters();
			ScBugSafeExceptionMessageProvider$ExceptionDebugCounters$User32 user32 = Native.load("user32", ScBugSafeExceptionMessageProvider$ExceptionDebugCounters$User32.class);

			// These select GDI objects and USER objects in GetGuiResources.
			final int gdiObjects = 0;
			final int userObjects = 1;
			// pseudo handle for the counts of the whole session
			final HANDLE hUserSessionNetworkStart = new HANDLE(Pointer.createConstant(-2));

			// The first two counts are for this process, the last two for the whole session
			// through the pseudo handle.
			counters.first = user32.GetGuiResources(Kernel32.INSTANCE.GetCurrentProcess(), gdiObjects);
			counters.second = user32.GetGuiResources(Kernel32.INSTANCE.GetCurrentProcess(), userObjects);
			counters.third = user32.GetGuiResources(hUserSessionNetworkStart, gdiObjects);
			counters.fourth = user32.GetGuiResources(hUserSessionNetworkStart, userObjects);

			return counters;
		} catch (Throwable ignored) {
			return null;
		}
	}
}
