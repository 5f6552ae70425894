/*
 * Scope bound to a ShellProvider; forOwner creates a new instance for each non-null owner and
 * returns the shared global scope for null.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OwnedScope implements Scope {
	private final ShellProvider owner;

	public static Scope forOwner(@Nullable ShellProvider owner) {
		return owner != null ? create(owner) : Scope.globalScope;
	}

	public static @NotNull OwnedScope create(@NotNull ShellProvider owner) {
		return new OwnedScope(owner);
	}

	private OwnedScope(@NotNull ShellProvider owner) {
		this.owner = owner;
	}
}
