/*
 * Keeps a most-recent-first list of strings that is stored under a key as a string list in a
 * PropertyNode.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

public final class RecentList {
	private final List items = new ArrayList();

	public RecentList() {
	}

	public List getItems() {
		// Works on a copy so callers never see the nulls that loading can bring in, nor can they
		// change the list.
		List items = new ArrayList(this.items);
		items.removeIf(Objects::isNull);
		return Collections.unmodifiableList(items);
	}

	public void add(String item, int maxSize) {
		// Removing first moves an existing entry to the front instead of duplicating it: [a, b, c]
		// plus b gives [b, a, c].
		this.items.remove(item);
		this.items.add(0, item);
		this.trim(maxSize);
	}

	public void save(String key, PropertyNode root) {
		SettingsHelper.setStrings(key, this.items, root);
	}

	public void load(String key, PropertyNode root) {
		this.loadFiltered(key, root, false);
	}

	public void loadFiltered(String key, PropertyNode root, boolean removeEmpty) {
		// The LinkedHashSet drops duplicate stored entries while keeping their first order.
		LinkedHashSet stored = new LinkedHashSet();
		SettingsHelper.loadStrings(key, stored, root);
		boolean modified = false;
		if (removeEmpty) {
			Iterator i = stored.iterator();

			while (i.hasNext()) {
				String item = (String) i.next();
				if (TextUtil.isBlank(item)) {
					i.remove();
					modified = true;
				}
			}
		}

		CollectionUtils.replaceContents(this.items, stored);
		// The node is rewritten only when blank entries were dropped, so plain loads leave it
		// untouched.
		if (modified) {
			this.save(key, root);
		}

	}

	private void trim(int maxSize) {
		Iterator it = this.items.iterator();

		while (it.hasNext()) {
			String item = (String) it.next();
			// Nulls are kept and not counted; once maxSize non-null items have been seen, later
			// ones are removed. With maxSize 2, [a, null, b, c] becomes [a, null, b].
			if (item == null || --maxSize >= 0) {
				continue;
			}

			it.remove();
		}

	}
}
