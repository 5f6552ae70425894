/*
 * Builds the menu entry and action that copy one change from the left panel over its counterpart
 * in the right panel. findMergeRunnable finds the change block under the caret offset on the given
 * line and widens it to the whole hunk through its owner's first and last blocks. It then locates
 * the peer hunk on the right and returns a Runnable that replaces the right range with the left
 * text. Both the static buildMergeAction and the menu path first require the right side to be
 * mergeable.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MergeMenuContribution implements LineMenuProvider {
	private final DiffArea leftSide;
	private final DiffArea rightSide;
	/**
	 * true if tree contains content and is ready for content copy
	 */
	private static boolean isMergeable(DiffArea node) {
		return node.isEnabled() 
				&& node.getLineAccess().getGranularity() != DiffGranularity.NONE
				&& node.hasContent() && node.isEditable();
	}
	
	@Nullable
	private static Runnable findMergeRunnable(PropertyTree2 leftSide, PropertyTree2 rightSide, int line, 
			final @Nullable Integer caretOffset) {
		ChangeModel left = leftSide.getChangeModel();
		ChangeModel right = rightSide.getChangeModel();
		// A missing caret offset means no action. The offset is compared against block ranges, so
		// it is a text offset.
		if(caretOffset == null) return null;
		int id = caretOffset;
		List<ChangeBlock> blocks = left.getBlocksAt(line);
		if(blocks == null) return null;
		final HunkBuilder[] alignedNode = new HunkBuilder[1];
		int [] xxRange = new int[] {-1, -1};
		for(ChangeBlock b : blocks) {
			int from = left.startOf(b);
			int to = left.endOf(b);
			// Both bounds are inclusive, and the first block containing the offset wins.
			if(from <= id && id <= to) {
				HunkBuilder node = b.getOwner();
				alignedNode[0] = node;
				int x1 = left.startOf(node.getStart());
				int x2 = left.endOf(node.getEnd());
				// If either end of the hunk cannot be located in the left model, there is no
				// action.
				if(!ChangeModel.isFound(x1) || !ChangeModel.isFound(x2)) return null;
				// Stored as start and length. Example: a hunk from 40 to 52 gives {40, 12}.
				xxRange[0] = x1; xxRange[1] = x2 -x1;
				break;
			}
		}
		
		if(alignedNode[0] == null) return null;
		
		HunkBuilder other = alignedNode[0].getPeer();
		int targetStart = right.startOf(other.getStart());
		if(!ChangeModel.isFound(targetStart)) return null;
		int x1 = targetStart;
		int x2 = right.endOf(other.getEnd());
		
		// Offsets are captured now, so running the action later replaces whatever then lies in
		// that right range.
		return () -> rightSide.replaceText(x1, x2- x1, leftSide.getTextRange2(xxRange[0], xxRange[1]));
	}

	@Nullable
	public static Runnable buildMergeAction(int line, int caretOffset, AbstractMergePanel left, AbstractMergePanel right) {
		// Only the right side is tested, as it is the side replaceText writes to.
		if(!isMergeable(right)) return null;
		return MergeMenuContribution.findMergeRunnable(left, right, line, caretOffset);
	}
	protected MergeMenuContribution(@NotNull DiffArea leftSide, @NotNull DiffArea rightSide) {
		this.leftSide = leftSide;
		this.rightSide = rightSide;
	}

	@Override
	public void createMenuItems(int line, @Nullable Integer caretOffset, @NotNull MenuBuilder mi) {
		addMenuItem(getLabel(), line, caretOffset, mi, leftSide, rightSide, null);
	}

	@Nullable
	protected abstract String getLabel();

	public static void addMenuItem(
			@Nullable String label, int line, @Nullable Integer caretOffset, @NotNull MenuBuilder mi,
			PropertyTree2 leftSide, DiffArea rightSide,
			@Nullable Shortcut shortcut) {
		if(label == null) return;
		if(!isMergeable(rightSide)) return;
		
		Runnable action = findMergeRunnable(leftSide, rightSide, line, caretOffset);
		// Once a label exists and the right side is mergeable, the item is always added. It is
		// disabled when no hunk lies under the caret, and RunnableTask3 accepts the null action.
		Action item = new RunnableTask3(label, action);
		item.setShortcut(shortcut);
		item.setEnabled(action != null);
		mi.addItem(item);
	}
}
