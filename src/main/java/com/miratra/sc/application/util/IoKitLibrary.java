/*
 * JNA mapping of the native IOKit function that looks up a registry entry by path.
 */
package com.miratra.sc.application.util;

import com.sun.jna.Library;
import com.sun.jna.platform.mac.IOKit.IORegistryEntry;

/** Only used on macOS. */
interface IoKitLibrary extends Library {

	IORegistryEntry IORegistryEntryFromPath(int masterPort, String path);

	final int kIOMasterPortDefault = 0;
}
