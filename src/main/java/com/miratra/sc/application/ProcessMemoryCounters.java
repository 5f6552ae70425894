/*
 * Maps the Windows PROCESS_MEMORY_COUNTERS_EX layout for JNA, which places the fields in the order
 * the FieldOrder annotation lists, so that list must match the native structure.
 */
package com.miratra.sc.application;

import com.sun.jna.Structure;
import com.sun.jna.platform.win32.BaseTSD.SIZE_T;
import com.sun.jna.platform.win32.WinDef.DWORD;

/**
 * Windows PROCESS_MEMORY_COUNTERS_EX structure filled by psapi's GetProcessMemoryInfo.
 */
@Structure.FieldOrder({"cb", "pageFaultCount", "peakWorkingSetSize", "workingSetSize", "quotaPeakPagedPoolUsage",
		"quotaPagedPoolUsage", "quotaPeakNonPagedPoolUsage", "quotaNonPagedPoolUsage", "pagefileUsage", "peakPagefileUsage",
		"privateUsage"})
public class ProcessMemoryCounters extends Structure {
	// Size of the structure in bytes, as the Windows API defines this member.
	public DWORD cb;
	public DWORD pageFaultCount;
	public SIZE_T peakWorkingSetSize;
	public SIZE_T workingSetSize;
	public SIZE_T quotaPeakPagedPoolUsage;
	public SIZE_T quotaPagedPoolUsage;
	public SIZE_T quotaPeakNonPagedPoolUsage;
	public SIZE_T quotaNonPagedPoolUsage;
	public SIZE_T pagefileUsage;
	public SIZE_T peakPagefileUsage;
	// The member the _EX form adds to PROCESS_MEMORY_COUNTERS.
	public SIZE_T privateUsage;
}
