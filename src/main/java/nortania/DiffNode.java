/*
 * Node holding a value and an optional child list. It checks its value against its neighbours in
 * an IndexedSequence of DiffNodes to tell where runs of equal values begin and end.
 */
package nortania;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DiffNode
{
	@Nullable
	private List children;
	@NotNull
	private Object value;

	protected DiffNode(@NotNull final Object value)
	{
		this.value = value;
	}

	@Override
	public String toString()
	{
		return String.valueOf(this.value);
	}

	@Nullable
	public List getChildren()
	{
		// Returns a read-only view over the stored list; setChildren keeps the list it is given.
		return this.children == null ? null : Collections.unmodifiableList(this.children);
	}

	public void setChildren(@Nullable final List children)
	{
		this.children = children;
	}

	@NotNull
	public Object getValue()
	{
		return this.value;
	}

	public void setValue(@NotNull final Object value)
	{
		this.value = value;
	}

	/**
	 * Compares by reference, so equal but distinct value objects count as different; index 0
	 * always starts a run. The item at i-1 must be a non-null DiffNode.
	 */
	public boolean differsFromPrevious(final IndexedSequence sequence, final int i)
	{
		if (i == 0)
		{
			return true;
		}
		return Check.requireNonNull((DiffNode) sequence.getItem(i - 1)).getValue() != this.value;
	}

	public boolean differsFromNext(final IndexedSequence sequence, final int i)
	{
		// The last index always ends a run; otherwise the item at i+1 must be a non-null DiffNode
		// and is compared by reference.
		if (i == sequence.getSize() - 1)
		{
			return true;
		}
		return Check.requireNonNull((DiffNode) sequence.getItem(i + 1)).getValue() != this.value;
	}
}
