/*
 * Builds the context-menu entry that copies a diff block, or the selected part of it, from one
 * merge panel into the other. computeChange turns the selection or the clicked line into a node
 * range and maps its end nodes through the mapper. It then clips the source range to the selected
 * lines and returns the change, or null. createApplyAction returns that change as a bare runnable.
 */
package nortania;

import java.util.function.Function;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DiffBlockMenu implements LineMenuProvider
{
	private final DiffArea source;
	private final DiffArea target;
	private final String label;
	/**
	 * Maps a source line node to its node in the target panel; both static entry points pass
	 * getCounterpart.
	 */
	private final Function<LineNode, LineNode> mapper;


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

		new DiffBlockMenu( source, target, label, mapped -> mapped.getCounterpart() ).addMenuItem( line, quickAccess, menuBuilder );
	}


	@Nullable
	public static Runnable createApplyAction( int line, AbstractMergePanel source, AbstractMergePanel target )
	{
		if( !isApplicable( target ) )
			return null;

		return computeChange( line, source, target, mapped -> mapped.getCounterpart() );
	}


	protected DiffBlockMenu( @NotNull DiffArea source, @NotNull DiffArea target, @NotNull String label, @NotNull Function<LineNode, LineNode> mapper )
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

		// Appends "s" to the label when the change copies more than one source line.
		if( updateChangeAction != null && updateChangeAction.length > 1 )
			label += "s";

		ApplyChangeMenuItem updateMenuItem = new ApplyChangeMenuItem( this, label, updateChangeAction );
		updateMenuItem.setShortcut( quickAccess );
		// When no change applies, the item is still added but disabled.
		updateMenuItem.setEnabled( updateChangeAction != null );

		menuBuilder.addItem( updateMenuItem );
	}


	@Nullable
	private static ApplyChangeRunnable computeChange( int line, PropertyTree2 source, PropertyTree2 target, Function<LineNode, LineNode> mapper )
	{
		Point sel = source.getLineAccess().getSelection();
		int firstLine = sel.x;
		int lastLine = sel.y;

		// A non-empty selection comes as character offsets and is converted to line numbers; an
		// empty one falls back to the clicked line.
		if( firstLine != lastLine )
		{
			firstLine = source.getLineAccess().getLineAtOffset( firstLine );
			lastLine = source.getLineAccess().getLineAtOffset( lastLine );
		}
		else
		{
			firstLine = line;
			lastLine = line;
		}

		final NodeRange range = source.getRange( firstLine, lastLine );
		if( range == null )
			return null;

		final DisplayNode firstChange = range.getStart();
		final DisplayNode lastChange = range.getEnd();

		Integer sourceStart = source.indexOf( firstChange );
		Integer sourceEnd = source.lastIndexOf( lastChange );
		if( sourceStart == null || sourceEnd == null )
			return null;

		final DisplayNode firstMapped = mapper.apply( (LineNode)firstChange );
		final DisplayNode lastMapped = mapper.apply( (LineNode)lastChange );

		Integer targetStart = firstMapped != null ? target.indexOf( firstMapped ) : null;
		Integer targetEnd = lastMapped != null ? target.lastIndexOf( lastMapped ) : null;
		if( targetStart == null || targetEnd == null )
			return null;

		// clip the change to the selected lines
		final int clippedStart = Math.max( sourceStart, firstLine );
		final int clippedEnd = Math.min( sourceEnd, lastLine + 1 );

		final int sourceLength = clippedEnd - clippedStart;
		final int targetLength = targetEnd - targetStart;

		int sourceCount = source.lineCountOf( firstChange );
		int sourceLastCount = source.lineCountOf( lastChange );
		int targetCount = target.lineCountOf( firstMapped );
		int targetLastCount = target.lineCountOf( lastMapped );

		// The block copy is used only when both source end nodes span lines and both mapped target
		// nodes span none; any other shape goes to the single-line case.
		if( sourceCount <= 0 || sourceLastCount <= 0 || targetCount != 0 || targetLastCount != 0 )
		{
			if( firstLine != lastLine || sourceCount <= 0 || sourceCount != targetCount )
				return null;

			// single line: replace the corresponding target line
			return new ApplyChangeRunnable( clippedStart, 1, source, targetStart + clippedStart - sourceStart, 1, target );
		}

		return new ApplyChangeRunnable( clippedStart, sourceLength, source, targetStart, targetLength, target );
	}


	/**
	 * A panel accepts a copy only when it is enabled, is editable, has content and has a
	 * granularity other than NONE.
	 */
	private static boolean isApplicable( DiffArea panel )
	{
		return panel.isEnabled() &&
			panel.getLineAccess().getGranularity() != DiffGranularity.NONE &&
			panel.isEditable() &&
			panel.hasContent();
	}
}
