/*
 * Closed set of five diff states, each created once in the static initializer. Because the
 * constructor is private, no others can exist, so every predicate compares by identity. toString
 * returns the lowercase label, for example "conflicted".
 */
package nortania;

public final class DiffStatus implements Kind {
	public static final DiffStatus EQUAL;
	public static final DiffStatus CHANGED;
	public static final DiffStatus ADDED;
	public static final DiffStatus REMOVED;
	public static final DiffStatus CONFLICTED;
	private final String label;

	private DiffStatus(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return this.label;
	}

	public boolean isAdded() {
		return this == ADDED;
	}

	@Override
	public boolean isRemoved() {
		return this == REMOVED;
	}

	public boolean isChanged() {
		return this == CHANGED;
	}

	@Override
	public boolean isEqual() {
		return this == EQUAL;
	}

	public boolean isConflicted() {
		return this == CONFLICTED;
	}

	static {
		EQUAL = new DiffStatus("equal");
		CHANGED = new DiffStatus("changed");
		ADDED = new DiffStatus("added");
		REMOVED = new DiffStatus("removed");
		CONFLICTED = new DiffStatus("conflicted");
	}
}
