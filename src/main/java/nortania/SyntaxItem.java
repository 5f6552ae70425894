/*
 * Abstract Change whose owner is a SyntaxAttribute and whose kind is a DiffStatus.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public abstract class SyntaxItem extends Change {
	protected SyntaxItem(@NotNull SyntaxAttribute owner, @NotNull DiffStatus status) {
		super(owner, status);
	}
}
