/*
 * Single callback reporting that a version upgrade is required, with a title and a message.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public interface VersionUpgradeListener {

	void notifyVersionUpgradeRequired(@NotNull String title, @NotNull String message, int words);

}
