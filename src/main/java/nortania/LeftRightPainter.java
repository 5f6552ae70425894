/*
 * Change painter that draws between the sync panel's left and right merge panels in the scroll
 * pane's header viewport. It maps each change kind to a color for each side. The overrides taking
 * the generic Change and Kind types cast to ChangeBlock and ChangeKind and then delegate to the
 * typed helpers.
 */
package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

class LeftRightPainter extends MergeAction {

	private final DiffColorScheme colorScheme;
	final SyncPanel syncPanel;

	LeftRightPainter(SyncPanel syncPanel, DiffColorScheme colorScheme) {
		// Passes the identifier "left-right" to the base painter.
		super("left-right");
		this.syncPanel = syncPanel;
		this.colorScheme = colorScheme;
	}

	@NotNull
	protected Color leftColor(@NotNull ChangeKind kind) {
		// Left-side colors come from the scheme's added, removed and changed colors, each called
		// with false.
		if (kind.isAdded()) {
			return this.colorScheme.addedColor(false);
		}
		if (kind.isRemoved()) {
			return this.colorScheme.removedColor(false);
		}
		if (kind.isChanged()) {
			return this.colorScheme.changedColor(false);
		}
		// Reached when a kind is none of added, removed or changed; the same holds for rightColor.
		throw new UnknownValueException();
	}

	@NotNull
	protected Color rightColor(@NotNull ChangeKind kind) {
		// Right-side colors come from the scheme's file-name, line-number and text colors, chosen
		// by kind.
		if (kind.isAdded()) {
			return this.colorScheme.fileNameColor();
		}
		if (kind.isRemoved()) {
			return this.colorScheme.lineNumberColor();
		}
		if (kind.isChanged()) {
			return this.colorScheme.textColor();
		}
		throw new UnknownValueException();
	}

	@NotNull
	@Override
	protected AbstractMergePanel getLeftSide() {
		return this.syncPanel.leftPanel;
	}

	@Override
	@NotNull
	protected AbstractMergePanel getRightSide() {
		return this.syncPanel.rightPanel;
	}

	@Override
	protected Viewport getViewport() {
		// The viewport is whatever header the scroll pane currently holds.
		return this.syncPanel.scrollPane.getHeader();
	}

	@NotNull
	protected ChangeBlock leftBlock(@NotNull ChangeBlock change) {
		return change.getSideBlock();
	}

	@NotNull
	protected ChangeBlock rightBlock(@NotNull ChangeBlock change) {
		return change.getSideBlock();
	}

	@Override
	@NotNull
	protected Change rightChange(@NotNull Change change) {
		// Throws ClassCastException for a change that is not a ChangeBlock; leftChange behaves the
		// same.
		return rightBlock((ChangeBlock) change);
	}

	@Override
	@NotNull
	protected Change leftChange(@NotNull Change change) {
		return leftBlock((ChangeBlock) change);
	}

	@Override
	@NotNull
	protected Color rightColor(@NotNull Kind kind) {
		// The Kind must be a ChangeKind, or the cast fails.
		return rightColor((ChangeKind) kind);
	}

	@Override
	@NotNull
	protected Color leftColor(@NotNull Kind kind) {
		return leftColor((ChangeKind) kind);
	}
}
