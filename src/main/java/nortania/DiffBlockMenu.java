package nortania;

import java.util.function.Function;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DiffBlockMenu implements LineMenuProvider
{
	private final PropertyTree2 source;
	private final PropertyTree2 target;
	private final String label;
	private final Function<MappedChange, MappedChange> mapper;


	/**
	 * Adds a menu item that copies the selected diff block from
	 * the source panel into the target panel.
	 *
	 * @param label the optional menu label
	 * @param line  the line used when the selection is empty
	 */
	public static void addMenuItems( @Nullable String label, int line, @NotNull MenuBuilder menuBuilder, AbstractMergePanel source, AbstractMergePanel target, @Nullable Shortcut quickAccess )
	{
		if( label == null )
			return;

		new DiffBlockMenu( source, target, label, mapped -> mapped.getMapped() ).addMenuItem( line, quickAccess, menuBuilder );
	}


	@Nullable
	public static Runnable createApplyAction( int line, AbstractMergePanel source, AbstractMergePanel target )
	{
		if( !isApplicable( target ) )
			return null;

		return computeChange( line, source, target, mapped -> mapped.getMapped() );
	}


	protected DiffBlockMenu( @NotNull PropertyTree2 source, @NotNull PropertyTree2 target, @NotNull String label, @NotNull Function<MappedChange, MappedChange> mapper )
	{
		this.source = source;
		this.target = target;
		this.label = label;
		this.mapper = mapper;
	}


	@Override
	public void createMenuItems( int lineNo, @Nullable Integer blockNo, @NotNull MenuBuilder menuBuilder )
	{
		addMenuItem( lineNo, null, menuBuilder );
	}


	@Nullable
	protected String getLabel()
	{
		return label;
	}


	private void addMenuItem( int line, @Nullable Shortcut quickAccess, @NotNull MenuBuilder menuBuilder )
	{
		if( !isApplicable( target ) )
			return;

		String label = getLabel();
		if( label == null )
			return;

		final ApplyChangeRunnable updateChangeAction = computeChange( line, source, target, mapper );

		if( updateChangeAction != null && updateChangeAction.length > 1 )
			label += "s";

		ApplyChangeMenuItem updateMenuItem = new ApplyChangeMenuItem( this, label, updateChangeAction );
		updateMenuItem.setShortcut( quickAccess );
		updateMenuItem.setEnabled( updateChangeAction != null );

		menuBuilder.addItem( updateMenuItem );
	}


	@Nullable
	private static ApplyChangeRunnable computeChange( int line, PropertyTree2 source, PropertyTree2 target, Function<MappedChange, MappedChange> mapper )
	{
		final ChangeModel sourceModel = source.getModel();
		final ChangeModel targetModel = target.getModel();

		Point sel = source.getTextView().getSize();
		int firstLine = sel.x;
		int lastLine = sel.y;

		if( firstLine != lastLine )
		{
			firstLine = source.getTextView().lineIndexAt( firstLine );
			lastLine = source.getTextView().lineIndexAt( lastLine );
		}
		else
		{
			firstLine = line;
			lastLine = line;
		}

		final LineRange range = source.getRange( firstLine, lastLine );
		if( range == null )
			return null;

		final Change firstChange = range.first;
		final Change lastChange = range.second;

		int sourceStart = sourceModel.indexOf( firstChange );
		int sourceEnd = sourceModel.lastIndexOf( lastChange );
		if( !ChangeModel.isFound( sourceStart ) || !ChangeModel.isFound( sourceEnd ) )
			return null;

		final Change firstMapped = mapper.apply( (MappedChange)firstChange );
		final Change lastMapped = mapper.apply( (MappedChange)lastChange );

		int targetStart = targetModel.indexOf( firstMapped );
		int targetEnd = targetModel.lastIndexOf( lastMapped );
		if( !ChangeModel.isFound( targetStart ) || !ChangeModel.isFound( targetEnd ) )
			return null;

		// clip the change to the selected lines
		final int clippedStart = Math.max( sourceStart, firstLine );
		final int clippedEnd = Math.min( sourceEnd, lastLine + 1 );

		final int sourceLength = clippedEnd - clippedStart;
		final int targetLength = targetEnd - targetStart;

		int sourceCount = sourceModel.count( firstChange );
		int sourceLastCount = sourceModel.count( lastChange );
		int targetCount = targetModel.count( firstMapped );
		int targetLastCount = targetModel.count( lastMapped );

		if( sourceCount <= 0 || sourceLastCount <= 0 || targetCount != 0 || targetLastCount != 0 )
		{
			if( firstLine != lastLine || sourceCount <= 0 || sourceCount != targetCount )
				return null;

			// single line: replace the corresponding target line
			return new ApplyChangeRunnable( clippedStart, 1, source, targetStart + clippedStart - sourceStart, 1, target );
		}

		return new ApplyChangeRunnable( clippedStart, sourceLength, source, targetStart, targetLength, target );
	}


	private static boolean isApplicable( PropertyTree2 panel )
	{
		return panel.isEnabled() &&
			panel.getTextView().getSelectionMode() != DiffGranularity.NONE &&
			panel.isEditable() &&
			panel.isAvailable();
	}
}
