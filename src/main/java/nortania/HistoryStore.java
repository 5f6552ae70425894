/*
 * Persists recent compare and merge selections in history.yml. The constructor fixes the entry
 * limit and loads both lists from their child lists in the store. Each add method moves the new
 * entry to the front, replacing an equal one, then drops the entries beyond the limit for that
 * kind and rewrites both sections. File and directory compares share one list but are limited
 * separately by filtering on the directory flag.
 */
package nortania;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * History of compare and merge entries, stored in history.yml.
 */
public final class HistoryStore extends ConfigFile {

	public static HistoryStore open(final Path configDir, final ChangeListener ev, final Set allowedKeys) {
		return new HistoryStore(configDir.resolve("history.yml"), ev, allowedKeys);
	}

	private final List compareEntries = new ArrayList();
	private final List mergeEntries = new ArrayList();
	private final PropertyTree compareSection;
	private final PropertyTree mergeSection;
	private final int maxEntries;

	private HistoryStore(@NotNull final Path path, @NotNull final ChangeListener ev, final Set allowedKeys) {
		super(path, ev, allowedKeys);

		// A stored value of -1, the default for an absent key, or any other negative value is
		// replaced by 10 and written back to the store.
		int max = store.getInt("maxEntries", -1);
		if (max < 0) {
			max = 10;
			store.setInt("maxEntries", max);
		}
		maxEntries = max;

		compareSection = store.getOrCreateChildList("compareEntries");
		mergeSection = store.getOrCreateChildList("mergeEntries");

		// The entry load methods drop nodes with a missing path, so the lists can be shorter than
		// the stored sections.
		compareSection.forEachNode(parts -> CompareEntry.load(parts, compareEntries));

		mergeSection.forEachNode(parts -> MergeEntry.load(parts, mergeEntries));
	}

	public List getMergeEntries() {
		return Collections.unmodifiableList(mergeEntries);
	}

	/**
	 * Returns a read-only filtered copy; passing false for both flags gives an empty list.
	 */
	public List getCompareEntries(final boolean file, final boolean dir) {
		final List res = new ArrayList(compareEntries.size());
		for (final Object compareEntry : compareEntries) {
			if (((CompareEntry) compareEntry).isDirectory()) {
				if (dir) {
					res.add(compareEntry);
				}
			} else {
				if (file) {
					res.add(compareEntry);
				}
			}
		}
		return Collections.unmodifiableList(res);
	}

	public void addCompare(final Path left, final Path right) {
		insertEntry(left, right, false);

		// Only the file entries are filtered and trimmed here, so directory entries never count
		// against the limit of file entries, and each kind can keep up to maxEntries entries.
		compareEntries.removeAll(trimToLimit(getCompareEntries(true, false), maxEntries));
		save();
	}

	public void addDirectoryCompare(final Path left, final Path right) {
		insertEntry(left, right, true);

		compareEntries.removeAll(trimToLimit(getCompareEntries(false, true), maxEntries));

		save();
	}

	public void addMerge(final Path local, final Path base, final Path remote) {
		final MergeEntry entry = new MergeEntry(local, base, remote);

		// Removing an equal entry first moves a repeated merge to the front instead of adding a
		// duplicate.
		mergeEntries.remove(entry);
		mergeEntries.add(0, entry);

		mergeEntries.removeAll(trimToLimit(mergeEntries, maxEntries));

		save();
	}

	public void removeCompareEntries(final Collection con) {
		compareEntries.removeAll(con);
		save();
	}

	public void removeMergeEntries(final Collection con) {
		mergeEntries.removeAll(con);
		save();
	}

	/**
	 * Rewrites both sections from the in-memory lists on every change, using each entry's own save
	 * method.
	 */
	private void save() {
		compareSection.writeParts(compareEntries, (one, node) -> ((CompareEntry) one).save(node));
		mergeSection.writeParts(mergeEntries, (one, node) -> ((MergeEntry) one).save(node));
	}

	/**
	 * Keeps the first maxEntries items and returns the rest for removal; the parameter is a local
	 * countdown, so the field is left unchanged. With a limit of 10 and 12 items, items 11 and 12
	 * are returned; a limit of 0 returns every item.
	 */
	private Collection trimToLimit(final List res, int maxEntries) {
		final List removed = new ArrayList();
		for (final Object re : res) {
			if (maxEntries <= 0) {
				removed.add(re);
			} else {
				maxEntries--;
			}
		}
		return removed;
	}

	private void insertEntry(final Path left, final Path right, final boolean directory) {
		final CompareEntry entry = new CompareEntry(left, right, directory);

		// Because CompareEntry equality ignores sides, adding b versus a after a versus b removes
		// the old entry, and the new orientation is put first.
		compareEntries.remove(entry);
		compareEntries.add(0, entry);
	}
}
