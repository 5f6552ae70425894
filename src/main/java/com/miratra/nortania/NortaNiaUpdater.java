/*
 * Entry point: sets the system-property prefix and the user identity, then runs the app icon
 * provider with the build info and the command-line arguments.
 */
package com.miratra.nortania;

import java.io.IOException;

import nortania.BuildInfo;
import nortania.SystemProperties;
import nortania.UserIdentity;

public class NortaNiaUpdater {
	public static void main(final String[] args) throws IOException {
		SystemProperties.setPrefix("nortania");

		UserIdentity.setIdentity(
				"NortaNia",
				"NortaNia",
				"nortania@vendor.example",
				"sales@vendor.example",
				"vendor"
		);

		new AppIconProvider(BuildInfo.getInstance()).run(args);
	}
}
