package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MergeMenuContribution implements MenuContributor {
	private final PropertyTree2 leftSide;
	private final PropertyTree2 rightSide;
	/**
	 * true if tree contains content and is ready for content copy
	 */
	private static boolean isMergeable(PropertyTree2 node) {
		return node.isAvailable() 
				&& node.getDocument().getGranularity() != Granularity.NONE
				&& node.hasContent() && node.isReady();
	}
	
	@Nullable
	private static Runnable findMergeRunnable(PropertyTree2 leftSide, PropertyTree2 rightSide, int line, 
			final @Nullable Integer caretOffset) {
		DiffModel left = leftSide.getModel();
		DiffModel right = rightSide.getModel();
		if(caretOffset == null) return null;
		int id = caretOffset;
		List<ChangeBlock> blocks = left.blocksAt(line);
		if(blocks == null) return null;
		final HunkBuilder[] alignedNode = new HunkBuilder[1];
		int [] xxRange = new int[] {-1, -1};
		for(ChangeBlock b : blocks) {
			int from = left.startOf(b);
			int to = left.endOf(b);
			if(from <= id && id <= to) {
				HunkBuilder node = b.getOwner();
				alignedNode[0] = node;
				Integer x1 = left.offsetOf(node.getStart());
				Integer x2 = left.endOffsetOf(node.getEnd());
				if(x1 == null || x2 == null) return null;
				xxRange[0] = x1; xxRange[1] = x2 -x1;
				break;
			}
		}
		
		if(alignedNode[0] == null) return null;
		
		HunkBuilder other = alignedNode[0].getPeer();
		Integer targetStart = right.offsetOf(other.getStart());
		if(targetStart == null) return null;
		int x1 = targetStart.intValue();
		int x2 = Check.notNull(right.endOffsetOf(other.getEnd()));
		
		return () -> rightSide.selectRange(x1, x2- x1, leftSide.getRange(xxRange[0], xxRange[1]));
	}

	@Nullable
	public static Runnable buildMergeAction(int line, int caretOffset, AbstractMergePanel left, AbstractMergePanel right) {
		if(!isMergeable(right)) return null;
		return MergeMenuContribution.findMergeRunnable(left, right, line, caretOffset);
	}
	protected MergeMenuContribution(@NotNull PropertyTree2 leftSide, @NotNull PropertyTree2 rightSide) {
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
			PropertyTree2 leftSide, PropertyTree2 rightSide,
			@Nullable Shortcut shortcut) {
		if(label == null) return;
		if(!isMergeable(rightSide)) return;
		
		Runnable action = findMergeRunnable(leftSide, rightSide, line, caretOffset);
		Action item = new RunnableTask3(label, action);
		item.setShortcut(shortcut);
		item.setEnabled(action != null);
		mi.addItem(item);
	}
}
