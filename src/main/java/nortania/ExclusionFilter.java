/*
 * Keys each item by whether it is absent from the excluded set.
 */
package nortania;

import java.util.Set;

class ExclusionFilter extends KeyComparator {

	final Set<Object> excluded;

	ExclusionFilter(Set<Object> excluded) {
		this.excluded = excluded;
	}

	@Override
	protected boolean key(Object item) {
		return !excluded.contains(item);
	}

}
