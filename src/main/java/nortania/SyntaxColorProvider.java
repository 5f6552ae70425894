/*
 * Chooses diff colors for SyntaxItem entries by their DiffStatus and supplies their inserted and
 * removed offsets from a ChangeOffsets, reporting a null offset as 0. When reversed is set, the
 * added and removed colors swap in both foreground and background. Changed and conflicted items
 * ignore that flag, and equal items get null.
 */
package nortania;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SyntaxColorProvider implements ChangeDecorator {
	private final boolean reversed;
	private final ChangeOffsets offsets;
	private final ColorScheme3 colors;

	public SyntaxColorProvider(boolean reversed, ChangeOffsets offsets, ColorScheme3 colors) {
		this.reversed = reversed;
		this.offsets = offsets;
		this.colors = colors;
	}

	public int getInsertedOffset(SyntaxItem syntaxItem) {
		Integer offset = this.offsets.getInsertedOffset(syntaxItem);
		return offset == null ? 0 : offset;
	}

	public int getRemovedOffset(SyntaxItem syntaxItem) {
		Integer offset = this.offsets.getRemovedOffset(syntaxItem);
		return offset == null ? 0 : offset;
	}

	@Nullable
	public Color getForeground(@NotNull SyntaxItem item) {
		// The item's kind must be a DiffStatus. For example, with reversed set, an ADDED item gets
		// removedColor(false) as foreground and lineNumberColor() as background.
		DiffStatus status = (DiffStatus)item.getKind();
		if (status.isAdded()) {
			return this.reversed ? this.colors.removedColor(false) : this.colors.addedColor(false);
		} else if (status.isRemoved()) {
			return this.reversed ? this.colors.addedColor(false) : this.colors.removedColor(false);
		} else if (status.isChanged()) {
			return this.colors.changedColor(false);
		} else {
			return status.isConflicted() ? this.colors.getHighlightColor(false) : null;
		}
	}

	@Nullable
	public Color getBackground(@NotNull SyntaxItem item) {
		DiffStatus status = (DiffStatus)item.getKind();
		if (status.isAdded()) {
			return this.reversed ? this.colors.lineNumberColor() : this.colors.fileNameColor();
		} else if (status.isRemoved()) {
			return this.reversed ? this.colors.fileNameColor() : this.colors.lineNumberColor();
		} else if (status.isChanged()) {
			return this.colors.textColor();
		} else {
			return status.isConflicted() ? this.colors.getSelectionColor() : null;
		}
	}

	@Override
	@Nullable
	public Color getBackground(@NotNull Object item) {
		return this.getBackground((SyntaxItem)item);
	}

	@Override
	@Nullable
	public Color getForeground(@NotNull Object item) {
		return this.getForeground((SyntaxItem)item);
	}

	@Override
	public int getRemovedOffset(Object node) {
		return this.getRemovedOffset((SyntaxItem)node);
	}

	@Override
	public int getInsertedOffset(Object node) {
		return this.getInsertedOffset((SyntaxItem)node);
	}
}
