/*
 * Base for UpdateEvents decorators. Every method passes its arguments unchanged to a wrapped
 * delegate, so a subclass overrides only the calls it wants to change and inherits plain
 * forwarding for the rest.
 */
package nortania;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public abstract class ForwardingUpdateEvents implements UpdateEvents {

	/**
	 * Fixed at construction; it receives every call that a subclass does not override.
	 */
	private final UpdateEvents delegate;

	protected ForwardingUpdateEvents(@NotNull UpdateEvents delegate) {
		this.delegate = delegate;
	}

	@Override
	public boolean isEnabled() {
		return delegate.isEnabled();
	}

	@Override
	public boolean shouldRemind(@NotNull String id, @NotNull Date date) {
		return delegate.shouldRemind(id, date);
	}

	@Override
	public void showMessage(@NotNull String message, int words) {
		delegate.showMessage(message, words);
	}

	@Override
	public void showProgress(@NotNull String label, int value, int total) {
		delegate.showProgress(label, value, total);
	}

	@Override
	public void showDialog(@NotNull String title, @NotNull String message, int words, boolean flag) {
		delegate.showDialog(title, message, words, flag);
	}

	@Override
	public void notifyFetchFailed(@NotNull UpdateCheckResult result, @NotNull String title, @NotNull String message) {
		delegate.notifyFetchFailed(result, title, message);
	}

	/**
	 * This method is inherited from VersionUpgradeListener through UpdateEvents and is forwarded
	 * in the same way as the others.
	 */
	@Override
	public void notifyVersionUpgradeRequired(@NotNull String title, @NotNull String message, int words) {
		delegate.notifyVersionUpgradeRequired(title, message, words);
	}

}
