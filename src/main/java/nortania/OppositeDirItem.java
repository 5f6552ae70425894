/*
 * Location row for the owner's opposite directory. It reads owner.oppositeDir on each call, shows
 * it in the secondary style and ignores the recent paths when navigating.
 */
package nortania;

import java.nio.file.Path;

class OppositeDirItem extends LocationItem {
	final FavoritesMenuProvider owner;

	OppositeDirItem(FavoritesMenuProvider provider) {
		owner=provider;
	}

	@Override public Path pathFor(RecentPaths recent) {
		return owner.oppositeDir;
	}

	@Override protected void load(ProcessingContext x) {
		x.append("Opposite Directory");
	}

	@Override protected void loadWith(ProcessingContext rl) {
		rl.appendColored(owner.oppositeDir.toString(), TextStyles.getSecondary());
	}
}
