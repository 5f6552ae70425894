/*
 * Toolbar button backed by an Action: the image, label, enabled state and checked state all come
 * from the action. An optional drop-down executor is taken from the action itself or from its
 * ExecutorProvider. When that executor exists, run opens its menu at the button, and clicks and
 * key selection choose between that menu and the action's own run. fillMenu lists the action and
 * its drop-down entries for the overflow menu.
 */
package nortania;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.Nullable;

final class ToolbarActionItem extends AbstractToolbarItem implements Runnable {
	final Action action;
	final AsyncExecutor dropDownAction;

	ToolbarActionItem(Toolbar toolbar, Action action) {
		super(toolbar);
		this.action = action;
		this.dropDownAction = action instanceof AsyncExecutor ? (AsyncExecutor) action
				: action instanceof ExecutorProvider
						? ((ExecutorProvider) action).getExecutor()
						: null;
		// The item passes itself to invokeLater as the Runnable; run shows the drop-down menu.
		if (this.dropDownAction != null) {
			this.dropDownAction.invokeLater(this);
		}
	}

	@Nullable
	@Override
	protected Image getImage() {
		return this.action.getImage();
	}

	@Override
	protected boolean isShown() {
		return !(action instanceof ToolbarItemRenderer)
				|| ((ToolbarItemRenderer) action).isVisible();
	}

	@Override
	protected void drawImage(Image icon, int x, int y, int boundsWidth,
			int boundsHeight, int toolboxX, int boundsWidth2, GC gc) {
		super.drawImage(icon, x, y, boundsWidth, boundsHeight, toolboxX,
				boundsWidth2, gc);
		if (action instanceof ToolbarItemRenderer) {
			((ToolbarItemRenderer) action).drawOverlay(x, y, boundsWidth,
					boundsHeight, toolboxX, boundsWidth2, gc,
					toolbar.getDisplay());
		}
	}

	@Override
	protected String getLabel() {
		return Translations.translate(this.action.getName(),
				UiComponentType.toolBar, this.toolbar);
	}

	@Override
	protected boolean isTextVisible() {
		return action.isEnabled();
	}

	@Override
	protected boolean isHighlighted() {
		return this.action.isCheckable() && this.action.isChecked();
	}

	/**
	 * The indicator appears only when the toolbar allows popups and the executor reports itself
	 * not available.
	 */
	@Override
	protected boolean hasDropDown() {
		return dropDownAction != null && toolbar.popupEnabled
				&& !dropDownAction.isAvailable();
	}

	@Override
	public String toString() {
		return this.action.getName();
	}

	@Override
	@Nullable
	public String getTooltip() {
		return this.action.getDescription();
	}

	/**
	 * A plain click opens the drop-down only in the indicator area, right of popupWidth and below
	 * secondLineY, and only when long-click-only mode is off. Returning false leaves the click to
	 * other handling.
	 */
	@Override
	public boolean handleMouseClick(int mouseX, int mouseY) {
		if (this.dropDownAction != null && !this.dropDownAction.isAvailable()
				&& mouseX >= this.x + this.popupWidth
				&& mouseY >= this.y + this.secondLineY
				&& !Toolbar.longClickPopupOnly.getValue() && toolbar.popupEnabled) {
			this.run();
			return true;
		}

		return false;
	}

	/**
	 * The menu opens at the button's x, with a y of boundsHeight in toolbar coordinates.
	 */
	@Override
	public void run() {
		toolbar.showMenuAt(
				(MenuFiller) Check.requireNonNull(this.dropDownAction), this.x,
				this.boundsHeight);
	}

	/**
	 * Key selection opens the drop-down if there is one and otherwise reports false. Mouse
	 * selection notifies the listener, then runs the drop-down when it is available and the action
	 * otherwise.
	 */
	@Override
	public boolean handleSelect(int mouseX, int mouseY, boolean keyEvent) {
		if (keyEvent) {
			if (this.dropDownAction != null) {
				this.run();
				return true;
			}
			return false;
		}
		if (toolbar.itemSelectionListener != null) {
			toolbar.itemSelectionListener.accept(action);
		}

		if (this.dropDownAction != null && this.dropDownAction.isAvailable()) {
			this.run();
		} else {
			this.action.run();
		}
		return true;
	}

	@Override
	public void detach() {
		this.action.removeListener(toolbar.stateListener);
	}

	@Override
	public boolean hasPopupMenu() {
		return true;
	}

	/**
	 * When the executor exists, a Popup label precedes its entries and a separator is flagged to
	 * follow them.
	 */
	@Override
	public void fillMenu(MenuBuilder builder) {
		builder.addItem(this.action);
		if (this.dropDownAction != null) {
			builder.addLocalizedLabel("Popup");

			this.dropDownAction.fillMenu(builder);

			builder.flagSeparatorPending();
		}
	}

}
