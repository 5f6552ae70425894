package com.miratra.sc.application.util;

import org.jetbrains.annotations.NotNull;

/**
 * BIOS version, manufacturer and product name of the machine, as read for the operating system.
 */
final class SystemInfo {
	final @NotNull String biosVersion;
	final @NotNull String manufacturer;
	final @NotNull String productName;

	SystemInfo(@NotNull String biosVersion, @NotNull String manufacturer, @NotNull String productName) {
		this.biosVersion = biosVersion;
		this.manufacturer = manufacturer;
		this.productName = productName;
	}
}
