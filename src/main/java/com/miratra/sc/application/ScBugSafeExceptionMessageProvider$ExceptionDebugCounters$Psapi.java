/*
 * JNA mapping of psapi's GetProcessMemoryInfo, used by ExceptionDebugCounters to fill a
 * ProcessMemoryCounters structure for the current process.
 */
package com.miratra.sc.application;

import com.sun.jna.platform.win32.WinNT.HANDLE;
import com.sun.jna.win32.StdCallLibrary;

@SuppressWarnings("UnusedReturnValue")
interface ScBugSafeExceptionMessageProvider$ExceptionDebugCounters$Psapi extends StdCallLibrary {
	boolean GetProcessMemoryInfo(HANDLE hProcess, ProcessMemoryCounters ppsmemCounters, int cb);
}
