/*
 * Returns the override value instead of the normal one whenever the static overrideEnabled flag is
 * set.
 */
package com.miratra.sc.application.util;

import org.jetbrains.annotations.NotNull;

public class ValueSelector {

	private static boolean overrideEnabled;

	public static @NotNull String selectValue(@NotNull String normalValue, @NotNull String overrideValue) {
		return overrideEnabled ? overrideValue : normalValue;
	}
}
