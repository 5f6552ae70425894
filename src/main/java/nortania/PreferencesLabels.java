/*
 * Fixed texts for the preferences dialog, its menu entry and the crash reporting page. The group
 * name reuses the dialog title, and the crash reporting tooltip is null.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

public final class PreferencesLabels {
	public static String getPreferencesTitle() {
		return "Preferences";
	}

	public static String getPreferencesGroupName() {
		return getPreferencesTitle();
	}

	public static String getCrashReportingTitle() {
		return "Crash Reporting";
	}

	@Nullable
	public static String getCrashReportingTooltip() {
		return null;
	}

	public static String getCrashReportingDescription() {
		return "Please help to improve NortaNia' quality by automatically sending 'crash footprints' which do not contain any sensitive information. You can change this option later in the preferences.";
	}

}
