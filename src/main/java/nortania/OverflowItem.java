package nortania;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Toolbar item which shows the items that do not fit into the toolbar in a popup menu.
 */
final class OverflowItem extends AbstractToolbarItem {
	@Nullable
	private final Image image;
	@NotNull
	private final String label;
	@Nullable
	private final String tooltip;
	@Nullable
	private final MenuFiller menuFiller;

	/**
	 * @param menuFiller fills the popup menu; {@code null} to show the hidden toolbar items
	 */
	OverflowItem(@NotNull Toolbar toolbar, @Nullable Image image,
			@NotNull String label, @Nullable String tooltip,
			@Nullable MenuFiller menuFiller) {
		super(toolbar);
		this.image = image;
		this.label = label;
		this.tooltip = tooltip;
		this.menuFiller = menuFiller;
	}

	/**
	 * Returns whether no toolbar item is hidden behind this item.
	 */
	boolean isHidden() {
		return toolbar.expandedItem == null;
	}

	@Nullable
	@Override
	protected Image getImage() {
		return image;
	}

	@Override
	protected String getLabel() {
		return label;
	}

	@Nullable
	@Override
	protected String getTooltip() {
		return tooltip;
	}

	@Override
	protected boolean handleSelect(int x, int y, boolean isKeyEvent) {
		toolbar.showMenuAt(menuFiller != null ? menuFiller : toolbar::fillMenu,
				this.x, this.y + this.boundsHeight);
		return true;
	}

	@Override
	public String toString() {
		return label;
	}
}
