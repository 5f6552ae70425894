/*
 * JNA binding of User32's GetGuiResources, which counts a process's GDI or USER handles.
 */
package com.miratra.sc.application;

import com.sun.jna.platform.win32.WinNT.HANDLE;
import com.sun.jna.win32.StdCallLibrary;

interface ScBugSafeExceptionMessageProvider$ExceptionDebugCounters$User32 extends StdCallLibrary {
	int GetGuiResources(HANDLE hProcess, int uiFlags);
}
