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
		DiffStatus status = (DiffStatus)item.getStatus();
		if (status.isAdded()) {
			return this.reversed ? this.colors.getRemovedForeground(false) : this.colors.getAddedForeground(false);
		} else if (status.isRemoved()) {
			return this.reversed ? this.colors.getAddedForeground(false) : this.colors.getRemovedForeground(false);
		} else if (status.isChanged()) {
			return this.colors.getChangedForeground(false);
		} else {
			return status.isConflicted() ? this.colors.getHighlightColor(false) : null;
		}
	}

	@Nullable
	public Color getBackground(@NotNull SyntaxItem item) {
		DiffStatus status = (DiffStatus)item.getStatus();
		if (status.isAdded()) {
			return this.reversed ? this.colors.getRemovedBackground() : this.colors.getAddedBackground();
		} else if (status.isRemoved()) {
			return this.reversed ? this.colors.getAddedBackground() : this.colors.getRemovedBackground();
		} else if (status.isChanged()) {
			return this.colors.getChangedBackground();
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
