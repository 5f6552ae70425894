/*
 * Callbacks the update code uses to ask whether checking is enabled or a reminder is due, and to
 * show messages, progress, dialogs and fetch failures.
 */
package nortania;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public interface UpdateEvents extends VersionUpgradeListener {

	boolean isEnabled();

	boolean shouldRemind(@NotNull String id, @NotNull Date date);

	void showMessage(@NotNull String message, int severity);

	void showProgress(@NotNull String label, int value, int total);

	void showDialog(@NotNull String title, @NotNull String message, int buttons, boolean modal);

	void notifyFetchFailed(@NotNull UpdateCheckResult result, @NotNull String title, @NotNull String message);

}
