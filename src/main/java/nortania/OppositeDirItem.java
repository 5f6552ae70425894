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
		x.addLabel("Opposite Directory");
	}

	@Override protected void loadWith(RenderLine rl) {
		rl.addText(owner.oppositeDir.toString(), TextStyles.getSecondary());
	}
}
