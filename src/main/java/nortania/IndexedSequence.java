/*
 * Read-only positional access to items, used by DiffNode neighbour checks and
 * ModelChangeListener2.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

public interface IndexedSequence
{
	int getSize();

	@Nullable
	Object getItem(int i);
}
