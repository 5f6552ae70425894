/*
 * Builds a menu item that copies the selected source text into the target panel at character
 * positions mapped across the diff. mapPosition finds the source node at an offset, maps it to the
 * target through the subclass's mapLine, and translates the offset. Inside changed lines it falls
 * back to findMappedLine, which uses that line's change blocks. The runnable checks both revisions
 * again before replacing any text.
 */
package nortania;

import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LineMappingMenu implements LineMenuProvider
{
	private final DiffArea source;
	private final DiffArea target;
	private final String label;


	public static void addMenuItems( @Nullable String label, int line, @Nullable Integer block, @NotNull MenuBuilder menuBuilder, AbstractMergePanel source, AbstractMergePanel target )
	{
		if( label == null )
			return;

		new DirectLineMappingMenu( source, target, label ).createMenuItems( line, block, menuBuilder );
	}


	/**
	 * Returns the target node for a source node, or null when it has none; null disables the item.
	 */
	protected abstract DisplayNode mapLine( DisplayNode line );


	protected LineMappingMenu( @NotNull DiffArea source, @NotNull DiffArea target, @NotNull String label )
	{
		this.source = source;
		this.target = target;
		this.label = label;
	}


	@Override
	public void createMenuItems( int lineNo, @Nullable Integer blockNo, @NotNull MenuBuilder menuBuilder )
	{
		// When the target cannot take edits, the item is left out entirely rather than disabled.
		if( !target.isEnabled() ||
			target.getLineAccess().getGranularity() == DiffGranularity.NONE ||
			!target.isEditable() ||
			!target.hasContent() )
			return;

		String label = getLabel();
		if( label == null )
			return;

		final Runnable applyAction = buildApplyAction();
		final Action menuItem = new ApplyActionMenuItem( this, label, applyAction );
		menuItem.setEnabled( applyAction != null );

		menuBuilder.addItem( menuItem );
	}


	@Nullable
	protected String getLabel()
	{
		return label;
	}


	@Nullable
	private Runnable buildApplyAction()
	{
		Point sel = this.source.getLineAccess().getSelection();
		final int sourceStart = sel.x;
		final int sourceEnd = sel.y;

		if( sourceStart == sourceEnd )
			return null;

		final int targetStart = mapPosition( sourceStart );
		final int targetEnd = mapPosition( sourceEnd );

		if( targetStart < 0 || targetEnd < 0 )
			return null;

		final int sourceCount = sourceEnd - sourceStart;
		Check.assertTrue( sourceCount > 0 );
		final int targetCount = targetEnd - targetStart;
		// A reversed mapping, such as a start at 50 and an end at 40, gives no action. Equal ends
		// are allowed and turn the copy into a pure insertion.
		if( targetCount < 0 )
			return null;

		// Captured now so that the runnable does nothing if either panel has changed since,
		// because the offsets would then be stale.
		final long sourceStamp = this.source.getRevision();
		final long targetStamp = target.getRevision();

		return () -> {
			if( sourceStamp != this.source.getRevision() || targetStamp != target.getRevision() )
				return;

			final String content = LineMappingMenu.this.source.getTextRange2( sourceStart, sourceCount );
			target.replaceText( targetStart, targetCount, content );
		};
	}


	private int mapPosition( int position )
	{
		final ChangeModel sourceModel = source.getChangeModel();
		final ChangeModel targetModel = target.getChangeModel();

		final int lineNo = source.getLineAccess().getLineAtOffset( position );

		final DisplayNode srcChange = source.findNodeAt( lineNo );
		if( srcChange == null )
			return -1;

		final DisplayNode trgChange = mapLine( srcChange );

		final Integer sourceIndex = source.indexOf( srcChange );
		final Integer targetIndex = trgChange != null ? target.indexOf( trgChange ) : null;

		if( sourceIndex == null || targetIndex == null )
			return -1;

		final int srcLineIndex = source.getLineStartOffset( sourceIndex );
		final int trgLineIndex = target.getLineStartOffset( targetIndex );
		Check.assertTrue( srcLineIndex <= position );

		// Example: position 105, in a source line starting at 100, maps to 205 when the target
		// line starts at 200.
		if( srcChange.getType().isEqual() )
			// keep the position relative to the line start
			return position - srcLineIndex + trgLineIndex;

		// In a changed node, a position at the line start maps to the target line start. Any
		// position does so when the target node spans no lines.
		if( position == srcLineIndex )
			return trgLineIndex;

		if( target.lineCountOf( trgChange ) == 0 )
			return trgLineIndex;

		return findMappedLine( position, lineNo, sourceModel, targetModel );
	}


	private int findMappedLine( int position, int lineNo, final ChangeModel sourceModel, final ChangeModel targetModel )
	{
		// A null block list means no mapping, and every block must end on this same line or the
		// result is -1.
		final List<ChangeBlock> blocks = sourceModel.getBlocksAt( lineNo );
		if( blocks == null )
			return -1;

		int error = -1;

		for( ChangeBlock block : blocks )
		{
			final int srcStart = sourceModel.startOf( block );
			final int srcEnd = sourceModel.endOf( block );
			if( !ChangeModel.isFound( srcStart ) || !ChangeModel.isFound( srcEnd ) )
				return -1;

			final int srcLastLine = source.getLineAccess().getLineAtOffset( srcEnd );
			if( srcLastLine != lineNo )
				return -1;

			final ChangeBlock tb = block.getOwner().getPair().getBlock();
			final int tgtStart = targetModel.startOf( tb );
			final int tgtEnd = targetModel.endOf( tb );
			if( !ChangeModel.isFound( tgtStart ) || !ChangeModel.isFound( tgtEnd ) )
				return -1;

			// A position past a block is mapped from that block's end and is kept only if no later
			// block decides. For example, srcEnd 120, tgtEnd 310 and position 125 give 315.
			// Positions strictly inside a non-empty block give -1.
			if( position > srcEnd )
			{
				// past this block: map relative to its end
				error = position - srcEnd + tgtEnd;
			}
			else if( position <= srcStart )
			{
				// before or at the block start
				return position - srcStart + tgtStart;
			}
			else if( tgtEnd - tgtStart == 0 )
			{
				// empty target block
				return tgtStart;
			}
			else if( position == srcEnd )
			{
				// at end of change
				return tgtEnd;
			}
			else
			{
				// inside the block
				return -1;
			}
		}
		return error;
	}
}
