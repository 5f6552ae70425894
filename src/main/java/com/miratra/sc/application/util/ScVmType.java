/*
 * Detects whether the process runs inside a virtual machine or sandbox, and which vendor. detect
 * reads three firmware strings for the platform: the Windows registry, Linux DMI files under /sys,
 * or the macOS IOKit device tree. classify then maps manufacturer and product name to a VmVendor.
 * VmMatchKind records whether both agreed, only one matched, or they disagreed. WSL and a Windows
 * Sandbox volume check come before those strings. Failed reads become placeholder strings such as
 * <missing>, which match no vendor.
 */
package com.miratra.sc.application.util;

import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.platform.mac.IOKit.IORegistryEntry;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.Win32Exception;
import com.sun.jna.platform.win32.WinReg;
import com.sun.jna.platform.win32.WinReg.HKEY;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import nortania.Log2;
import nortania.Logger;
import nortania.Pair;
import nortania.Platform2;

public class ScVmType {
	private static final Logger log = Log2.getLogger("sc.vmType");

	/**
	 * Determine type of VM/OS configuration.
	 *
	 * @return an information about detected VM/OS configuration
	 */
	public static @NotNull ScVmType detect() {
		final var systemInfo = readSystemInfo();
		final var result = classify(systemInfo);
		return new ScVmType(systemInfo, result.first, result.second);
	}

	// ---

	private final @NotNull SystemInfo systemInfo;
	private final @NotNull VmVendor vendor;
	private final @NotNull VmMatchKind matchKind;

	private ScVmType(@NotNull SystemInfo systemInfo, @NotNull VmVendor vendor, @NotNull VmMatchKind matchKind) {
		this.systemInfo = systemInfo;
		this.vendor = vendor;
		this.matchKind = matchKind;
	}

	public @NotNull VmVendor getVendor() {
		return vendor;
	}

	public @NotNull VmMatchKind getMatchKind() {
		return matchKind;
	}

	// ---

	private static @NotNull Pair<VmVendor, VmMatchKind> classify(@NotNull SystemInfo systemInfo) {
		// WSL comes first, then a Windows Sandbox volume; both count as regular matches without
		// looking at the firmware strings.
		if (Platform2.isWsl()) {
			return new Pair<>(VmVendor.wsl, VmMatchKind.regular);
		}

		if (Platform2.isWindows() && isSandboxVolume()) {
			return new Pair<>(VmVendor.windowsSandbox, VmMatchKind.regular);
		}

		final String manufacturer = systemInfo.manufacturer;
		final String productName = systemInfo.productName;
		final VmVendor fromManufacturer = vendorFromManufacturer(manufacturer);
		final VmVendor fromProductName = vendorFromProductName(productName);

		// Example: "VMware, Inc." with "VMWare7,1" gives vmware, regular. "Microsoft Corporation"
		// with "VirtualBox" gives windowsHyperV, conflicting, because the manufacturer wins a
		// disagreement.
		if ((fromManufacturer != null) && (fromProductName != null)) {
			if (fromManufacturer == fromProductName) {
				return new Pair<>(fromManufacturer, VmMatchKind.regular);
			}

			return new Pair<>(fromManufacturer, VmMatchKind.conflicting);
		}

		// With one side unknown, the other decides and the kind records which one: an unknown
		// manufacturer with product "Virtual Machine" gives windowsHyperV, name.
		if (fromManufacturer != null) {
			return new Pair<>(fromManufacturer, VmMatchKind.manufacturer);
		} else if (fromProductName != null) {
			return new Pair<>(fromProductName, VmMatchKind.name);
		} else {
			// Neither matched, placeholder strings included; this is reported as no VM with a
			// regular match.
			return new Pair<>(VmVendor.none, VmMatchKind.regular);
		}
	}

	private static boolean isSandboxVolume() {
		// Two fixed volume paths compared with ScJnaUtils.getVolumeSerial(); equality with either
		// one gives windowsSandbox.
		Set<String> bdlSandboxVolumes = Set.of(
				"\\\\?\\Volume{26bd1136-55fe-4fe0-b00b-ed93ab0a1270}\\",
				"\\\\?\\Volume{53ebea8c-a069-4a67-b3e0-ad94e7e433ee}\\");

		return bdlSandboxVolumes.contains(ScJnaUtils.getVolumeSerial());
	}

	private static @NotNull SystemInfo readSystemInfo() {
		if (Platform.isWindows()) {
			final SystemInfo systemInfo = readWindowsSystemInfo();
			return systemInfo;
		} else if (Platform.isLinux()) {
			final SystemInfo systemInfo = readLinuxSystemInfo();
			return systemInfo;
		} else if (Platform.isMac()) {
			final SystemInfo systemInfo = readMacSystemInfo();
			return systemInfo;
		}

		// Platforms other than Windows, Linux and macOS get placeholders in all three fields,
		// which classify maps to none.
		return new SystemInfo("<missing>", "<missing>", "<missing>");
	}

	private static @Nullable VmVendor vendorFromManufacturer(@NotNull String manufacturer) {
		final VmVendor fromManufacturer;
		// Exact, case-sensitive match on the whole manufacturer string; any other value,
		// placeholders included, gives null.
		switch (manufacturer) {
			case "innotek GmbH":
				fromManufacturer = VmVendor.virtualBox;
				break;
			case "VMware, Inc.":
				fromManufacturer = VmVendor.vmware;
				break;
			case "Parallels Software International Inc.":
				fromManufacturer = VmVendor.parallels;
				break;
			case "Microsoft Corporation":
				fromManufacturer = VmVendor.windowsHyperV;
				break;
			default:
				fromManufacturer = null;
				break;
		}
		return fromManufacturer;
	}

	private static @Nullable VmVendor vendorFromProductName(@NotNull String productName) {
		final VmVendor fromProductName;
		if (productName.equals("VirtualBox")) {
			fromProductName = VmVendor.virtualBox;
		} else if (productName.startsWith("VMWare")) {
			fromProductName = VmVendor.vmware;
		} else if (productName.equals("Parallels Virtual Platform")) {
			fromProductName = VmVendor.parallels;
		} else if (productName.equals("Virtual Machine")) {
			fromProductName = VmVendor.windowsHyperV;
		} else {
			fromProductName = null;
		}
		return fromProductName;
	}

	// ---[System Information Reading]---

	private static SystemInfo readWindowsSystemInfo() {
		// All three values come from the same registry key under HKEY_LOCAL_MACHINE; each missing
		// value becomes <missing> on its own.
		final String stateVersion = readRegistryString(WinReg.HKEY_LOCAL_MACHINE, "SYSTEM\\CurrentControlSet\\Control\\SystemInformation", "BIOSVersion");
		final String manufacturer = readRegistryString(WinReg.HKEY_LOCAL_MACHINE, "SYSTEM\\CurrentControlSet\\Control\\SystemInformation", "SystemManufacturer");
		final String productName = readRegistryString(WinReg.HKEY_LOCAL_MACHINE, "SYSTEM\\CurrentControlSet\\Control\\SystemInformation", "SystemProductName");

		return new SystemInfo(stateVersion, manufacturer, productName);
	}

	private static SystemInfo readLinuxSystemInfo() {
		// The DMI bios_vendor serves as manufacturer and board_name as product name; trim drops
		// trailing whitespace such as a newline.
		final String stateVersion = readFileText("/sys/devices/virtual/dmi/id/bios_version");
		final String manufacturer = readFileText("/sys/devices/virtual/dmi/id/bios_vendor");
		final String productName = readFileText("/sys/devices/virtual/dmi/id/board_name");

		return new SystemInfo(stateVersion, manufacturer, productName);
	}

	private static SystemInfo readMacSystemInfo() {
		try {
			// These defaults stay "?" when a device tree entry is not found.
			String stateVersion = "?";
			String manufacturer = "?";
			String productName = "?";

			// Loading inside the try means that a missing IOKit library, like any other failure,
			// gives <exception> in all three fields.
			final IoKitLibrary lib = Native.load("IOKit", IoKitLibrary.class);

			final IORegistryEntry devTree = lib.IORegistryEntryFromPath(IoKitLibrary.kIOMasterPortDefault, "IODeviceTree:/");
			if (devTree != null) {
				manufacturer = readIoRegistryString(devTree, "manufacturer");
				productName = readIoRegistryString(devTree, "product-name");
				// Released right after reading, so the native registry reference is not held.
				devTree.release();
			}

			final IORegistryEntry rom = lib.IORegistryEntryFromPath(IoKitLibrary.kIOMasterPortDefault, "IODeviceTree:/rom");
			if (rom != null) {
				stateVersion = readIoRegistryString(rom, "version");
				rom.release();
			}
			return new SystemInfo(stateVersion, manufacturer, productName);
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
			return new SystemInfo("<exception>", "<exception>", "<exception>");
		}
	}

	private static String readIoRegistryString(IORegistryEntry entry, String key) {
		try {
			final byte[] bytes = entry.getByteArrayProperty(key);
			// Null means the property is absent, which is kept apart from an empty value.
			if (bytes == null) {
				return "<missing>";
			} else if (bytes.length == 0) {
				return "";
			} else {
				// Drop a trailing zero terminator.
				final int length = ((bytes[bytes.length - 1]) == 0) ? (bytes.length - 1) : bytes.length;
				// Example: bytes 'A','B',0 give length 2 and decode as UTF-8 to "AB"; without a
				// trailing zero, all bytes are used.
				return new String(bytes, 0, length, StandardCharsets.UTF_8);
			}
		} catch (ClassCastException e) {
			// A ClassCastException while reading the property gives <bad_format>; other failures
			// are logged and give <exception>.
			return "<bad_format>";
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
			return "<exception>";
		}
	}

	private static String readRegistryString(HKEY registry, String path, String key) {
		try {
			// Any Win32Exception, such as a missing key or value, gives <missing> instead of being
			// thrown.
			return Advapi32Util.registryGetStringValue(registry, path, key);
		} catch (Win32Exception ignored) {
			return "<missing>";
		}
	}

	private static String readFileText(String file) {
		try {
			// Reads the whole file as UTF-8; an IOException, such as a missing file, gives
			// <missing>.
			return Files.readString(Paths.get(file), StandardCharsets.UTF_8).trim();
		} catch (IOException ignored) {
			return "<missing>";
		}
	}
}
