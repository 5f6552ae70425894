/*
 * Immutable pair of a column name and a sort direction. For example, name Size with descending set
 * prints as "Size descending".
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class SortKey {

	private final String name;
	private final boolean descending;

	public SortKey(@NotNull String name, boolean descending) {
		this.name = name;
		this.descending = descending;
	}

	@Override
	public String toString() {
		return name + " " + (descending ? "descending" : "ascending");
	}

	public String getName() {
		return name;
	}

	public boolean isDescending() {
		return descending;
	}

}
