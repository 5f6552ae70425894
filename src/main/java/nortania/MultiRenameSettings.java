/*
 * Stores rename pairs as children of the "pairs" list, each node holding a "from" and a "to"
 * string. addPair first removes every stored pair equal to the new one, so a pair is stored at
 * most once.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class MultiRenameSettings {
	private final PropertyTree pairs;

	public MultiRenameSettings(PropertyNode settings) {
		pairs = settings.getOrCreateChildList("pairs");
	}

	public List getPairs() {
		return pairs.readParts(MultiRenameSettings::readPair);
	}

	public void addPair(RenamePair renamePair) {
		// Removal and the write run in the same write transaction, which keeps an equal pair from
		// being stored twice.
		pairs.runInWriteTransaction(() -> {
			removePair(renamePair);
			writePair(renamePair, pairs.getRoot());
			return null;
		});
	}

	public void removePair(RenamePair pair) {
		pairs.runInWriteTransaction(() -> {
			for (PropertyNode pairNode : (List<PropertyNode>)pairs.getChildren()) {
				RenamePair testPair = readPair(pairNode);
				// Nodes missing "from" or "to" read as null and so are never removed here.
				if (testPair != null && testPair.equals(pair)) {
					pairs.removeNode(pairNode);
				}
			}
			return null;
		});
	}

	@Nullable
	private static RenamePair readPair(PropertyNode pairNode) {
		String from = pairNode.getString("from", null);
		String to = pairNode.getString("to", null);
		// Returns null when either value is missing.
		if (from == null || to == null) {
			return null;
		}
		return new RenamePair(from, to);
	}

	private static void writePair(RenamePair pair, PropertyNode root) {
		root.setString("from", pair.from);
		root.setString("to", pair.to);
	}

}
