/*
 * Dispatches SWT events for one toolbar. Paint events go to the toolbar's own painter, and mouse
 * movement keeps the hovered item and its tooltip current. A left-button press followed by a
 * release forms a click. Hover and press state live in the toolbar's own fields (hoveredItem,
 * pressedItem, pressedBounds), which this handler writes. A press also schedules a ReleaseTask
 * after the long-click timeout, and a release clears the reference to it. Selection happens on
 * release only if the pointer is still over the item that was pressed.
 */
package nortania;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Paints a {@link Toolbar} and handles hovering, clicking and long-clicking its items.
 */
final class ToolbarEventHandler implements Listener {
	final Toolbar toolbar;
	/**
	 * Holds the task scheduled by the latest press; it is set to null on every left-button
	 * release.
	 */
	@Nullable
	ReleaseTask releaseTask;

	ToolbarEventHandler(@NotNull Toolbar toolbar) {
		this.toolbar = toolbar;
	}

	@Override
	public void handleEvent(Event event) {
		switch (event.type) {
		case SWT.Paint -> toolbar.paintItems(event);
		case SWT.MouseEnter, SWT.MouseMove -> setHoveredItem(toolbar.findItemAt(event.x, event.y));
		case SWT.MouseExit -> setHoveredItem(null);
		case SWT.MouseHover -> updateTooltip();
		case SWT.MouseDown -> mouseDown(event);
		case SWT.MouseUp -> mouseUp(event);
		default -> {
		}
		}
	}

	private void setHoveredItem(@Nullable ToolbarEntry item) {
		// Returning early for the same item means moving within one item neither touches the
		// tooltip nor repaints.
		if (toolbar.hoveredItem == item) {
			return;
		}
		toolbar.hoveredItem = item;
		updateTooltip();
		toolbar.redraw();
	}

	private void updateTooltip() {
		ToolbarEntry item = toolbar.hoveredItem;
		String tooltip = item != null ? item.getTooltip() : null;
		// Objects.equals is used because either text may be null; the tooltip is only set when it
		// actually differs.
		if (!Objects.equals(tooltip, toolbar.getToolTipText())) {
			toolbar.setToolTipText(tooltip);
		}
	}

	private void mouseDown(Event event) {
		if (event.button != 1) {
			return;
		}
		ToolbarEntry item = toolbar.findItemAt(event.x, event.y);
		// A press on empty space or on an inactive item is ignored and leaves no pressed state.
		if (item == null || !item.isActive(true)) {
			return;
		}
		// When the item consumes the click itself, no pressed state or long-click task is created.
		if (item.handleMouseClick(event.x, event.y)) {
			return;
		}
		// With the popupOnMouseDown option on, the item may be selected on press; if that handles
		// it, the press stops here.
		if (Toolbar.popupOnMouseDown.getValue()
				&& item.handleSelect(event.x, event.y, true)) {
			return;
		}

		toolbar.pressedItem = item;
		toolbar.pressedBounds = new Rectangle(event.x, event.y, item.boundsWidth,
				item.boundsHeight);
		// Capturing the mouse keeps the matching mouse-up coming to this toolbar even if the
		// pointer leaves it.
		toolbar.setCapture(true);
		toolbar.redraw();

		ReleaseTask task = new ReleaseTask(this);
		releaseTask = task;
		SwtThreads.timerExec(Toolbar.popupLongClickTimeout.getValue(), task);
	}

	private void mouseUp(Event event) {
		if (event.button != 1) {
			return;
		}
		// This is cleared before the pressed-item check, so it is reset even on releases that
		// follow no tracked press.
		releaseTask = null;
		ToolbarEntry pressed = toolbar.pressedItem;
		if (pressed == null) {
			return;
		}
		toolbar.pressedItem = null;
		toolbar.pressedBounds = null;
		toolbar.setCapture(false);
		toolbar.redraw();

		// Releasing outside the pressed item cancels the click; no selection is made.
		if (toolbar.findItemAt(event.x, event.y) == pressed) {
			pressed.handleSelect(event.x, event.y, false);
		}
	}
}
