/*
 * Serves a TextStore as a ProxyEnvironment, checking access against a scope built from the owning
 * shell, or the global scope when there is none; getPassword returns the stored text.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ScopedTextAccess implements ProxyEnvironment {
	private final TextStore text;
	private final Scope scope;

	public ScopedTextAccess(@NotNull TextStore text, @Nullable ShellProvider owner) {
		this.text = text;
		this.scope = OwnedScope.forOwner(owner);
	}

	@Override
	public boolean isInteractive() {
		return text.isLocked();
	}

	@Override
	public @NotNull String getPassword() throws ProxyException {
		if (!text.canUnlock(scope))
			throw new ProxyException();
		return text.getText();
	}

	@Override
	public void runWithPrompt(@Nullable String prompt, @NotNull Runnable action) {
		// The text is set before branching, so a null prompt still overwrites it, and the action
		// then runs directly without unlocking.
		text.setText(TextUtil.nullToEmpty(prompt));
		if (prompt != null)
			text.runUnlocked(scope, new ActionTask2(this, action));
		else
			action.run();
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}
