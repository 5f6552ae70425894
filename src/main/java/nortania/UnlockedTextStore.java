/*
 * TextStore that is never locked and keeps no text: setText is ignored, getText returns an empty
 * string, and runUnlocked starts the listener immediately.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class UnlockedTextStore implements TextStore {
	public static final TextStore INSTANCE = new UnlockedTextStore();

	private UnlockedTextStore() {
	}

	@Override
	public boolean isLocked() {
		return false;
	}

	@Override
	public @NotNull String getText() {
		return "";
	}

	@Override
	public void setText(String text) {
	}

	@Override
	public void runUnlocked(Scope scope, @NotNull Listener2 listener) {
		listener.onStart();
	}

	@Override
	public boolean canUnlock(Scope owner) {
		return true;
	}
}
