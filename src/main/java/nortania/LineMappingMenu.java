package nortania;

import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LineMappingMenu implements MenuProvider
{
	private final PropertyTree2 source;
	private final PropertyTree2 target;
	private final String label;


	public static void addMenuItems( @Nullable String label, int line, @Nullable Integer block, @NotNull MenuBuilder menuBuilder, AbstractMergePanel source, AbstractMergePanel target )
	{
		if( label == null )
			return;

		new DirectLineMappingMenu( source, target, label ).createMenuItems( line, block, menuBuilder );
	}


	protected abstract Change mapLine( Change line );


	protected LineMappingMenu( @NotNull PropertyTree2 source, @NotNull PropertyTree2 target, @NotNull String label )
	{
		this.source = source;
		this.target = target;
		this.label = label;
	}


	@Override
	public void createMenuItems( int lineNo, @Nullable Integer blockNo, @NotNull MenuBuilder menuBuilder )
	{
		if( !target.isEnabled() ||
			target.getTextView().getSelectionMode() == DiffGranularity.NONE ||
			!target.isEditable() ||
			!target.isAvailable() )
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
		Point sel = this.source.getTextView().getSize();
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
		if( targetCount < 0 )
			return null;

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
		final ChangeModel sourceModel = source.getModel();
		final ChangeModel targetModel = target.getModel();

		final int lineNo = source.getTextView().lineIndexAt( position );

		final Change srcChange = source.getChangeAt( lineNo );
		if( srcChange == null )
			return -1;

		final Change trgChange = mapLine( srcChange );

		final int sourceIndex = sourceModel.indexOf( srcChange );
		final int targetIndex = targetModel.indexOf( trgChange );

		if( !ChangeModel.isFound( sourceIndex ) || !ChangeModel.isFound( targetIndex ) )
			return -1;

		final int srcLineIndex = source.getTextView().lineOfIndex( sourceIndex );
		final int trgLineIndex = target.getTextView().lineOfIndex( targetIndex );
		Check.assertTrue( srcLineIndex <= position );

		if( srcChange.getBlock().isFlag() )
			// keep the position relative to the line start
			return position - srcLineIndex + trgLineIndex;

		if( position == srcLineIndex )
			return trgLineIndex;

		if( targetModel.count( trgChange ) == 0 )
			return trgLineIndex;

		return findMappedLine( position, lineNo, sourceModel, targetModel );
	}


	private int findMappedLine( int position, int lineNo, final ChangeModel sourceModel, final ChangeModel targetModel )
	{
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

			final int srcLastLine = source.getTextView().lineIndexAt( srcEnd );
			if( srcLastLine != lineNo )
				return -1;

			final ChangeBlock tb = block.getOwner().getPair().getBlock();
			final int tgtStart = targetModel.startOf( tb );
			final int tgtEnd = targetModel.endOf( tb );
			if( !ChangeModel.isFound( tgtStart ) || !ChangeModel.isFound( tgtEnd ) )
				return -1;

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
