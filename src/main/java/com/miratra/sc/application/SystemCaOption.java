/*
 * A boolean option bound by its annotation to the key networking.https.useSystemCAs, defaulting to
 * false; the class itself only keeps its owner.
 */
package com.miratra.sc.application;

import nortania.BooleanOption;
import nortania.BooleanOptionAnnotation;

class SystemCaOption extends @BooleanOptionAnnotation(key = "networking.https.useSystemCAs", def = false,
		desc = "Set to `true` to use the certificate authorities of your operating system instead of using the bundled ones (only effective on Windows).") BooleanOption {
	final AppBootstrap owner;

	SystemCaOption(AppBootstrap owner) {
		this.owner = owner;
	}
}
