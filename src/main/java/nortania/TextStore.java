/*
 * Lockable text holder whose unlock operations receive the Scope asking for access.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TextStore {
	boolean isLocked();

	@NotNull String getText();

	void setText(@Nullable String text);

	void runUnlocked(@Nullable Scope scope, @NotNull Listener2 listener);

	boolean canUnlock(@Nullable Scope scope);
}
