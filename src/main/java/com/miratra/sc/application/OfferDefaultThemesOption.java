/*
 * Declares the boolean option "ui.themes.offer", off by default, which makes ThemePreference add
 * two default-theme entries to its list.
 */
package com.miratra.sc.application;

import nortania.BooleanOption;
import nortania.BooleanOptionAnnotation;

class OfferDefaultThemesOption extends @BooleanOptionAnnotation(
	key = "ui.themes.offer",
	def = false,
	needsRestart = false,
	desc = "If this option is set to `true` the default themes for light and dark systems are available as extra options."
) BooleanOption {}
