/*
 * Lays out SWT controls in a single row of a GridBuilder created on the parent Composite. Each add
 * appends one or more columns and puts the control into row 0 of the new column. It uses the
 * builder's default horizontal alignment unless one is passed, and vertical FILL. The factories
 * differ in their start: createWithMargin begins with a fixed margin column and a preferred-size
 * row, while createAligned begins with a fill row and no column. Every add method returns this, so
 * calls chain in the order the columns should appear.
 */
package nortania;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GridCellBuilder
{
	/**
	 * The wrapped grid; every control this builder places goes into row 0.
	 */
	private final GridBuilder grid;
	/**
	 * Default horizontal alignment for calls that take none; the vertical alignment is FILL for
	 * every control this builder places itself.
	 */
	private final GridAlign alignment;

	/**
	 * Same as createWithMargin with CENTER and a margin of 0.
	 */
	public static GridCellBuilder createCentered(Composite parent)
	{
		return createWithMargin( GridAlign.CENTER, 0, parent );
	}

	public static GridCellBuilder createDefault(Composite parent)
	{
		return createFilled( 0, parent );
	}

	public static GridCellBuilder createFilled(int marginX, Composite parent)
	{
		return createWithMargin( GridAlign.FILL, marginX, parent );
	}

	/**
	 * The margin column is added before any control, so the first control sits to the right of it.
	 */
	public static GridCellBuilder createWithMargin(GridAlign alignment, int marginX, Composite parent)
	{
		GridBuilder grid = new GridBuilder( parent );
		grid.addFixedColumn( marginX );
		grid.addPreferredRow();
		return new GridCellBuilder( alignment, grid );
	}

	public static GridCellBuilder createCenteredDefault(Composite parent)
	{
		return createAligned( GridAlign.CENTER, parent );
	}

	public static GridCellBuilder createFillDefault(Composite parent)
	{
		return createAligned( GridAlign.FILL, parent );
	}

	/**
	 * Unlike createWithMargin, no leading column is added and the row is a fill row rather than a
	 * preferred one.
	 */
	public static GridCellBuilder createAligned(GridAlign alignment, Composite parent)
	{
		GridBuilder grid = new GridBuilder( parent );
		grid.addFillRow();
		return new GridCellBuilder( alignment, grid );
	}

	private GridCellBuilder(GridAlign alignment, GridBuilder grid)
	{
		this.grid = grid;
		this.alignment = alignment;
	}

	public int getColumnCount()
	{
		// Derived from the grid's last column index, so an index of 4 gives 5; gap and margin
		// columns added here count as well.
		return grid.getLastColumn() + 1;
	}

	public GridBuilder getGrid()
	{
		return grid;
	}

	public GridCellBuilder add(Control control)
	{
		return addAligned( control, alignment );
	}

	public GridCellBuilder addAligned(Control control, GridAlign alignment)
	{
		// A preferred-size column holding one cell.
		return placeControl( control, grid.addPreferredColumn(), alignment );
	}

	public GridCellBuilder addWithSpacing(Control control, int numColumns)
	{
		// The new column's width comes from addFixedColumn with the passed value.
		return placeControl( control, grid.addFixedColumn( numColumns ), alignment );
	}

	public GridCellBuilder addRow(TriStateCheckBox control)
	{
		// The checkbox is added without this builder's alignment, so the grid's own defaults apply
		// to it.
		grid.add( control, 0, grid.addPreferredColumn() );
		return this;
	}

	public GridCellBuilder addComposite(Editor composite)
	{
		return addExtraComposite( null, composite );
	}

	/**
	 * Uses three columns: the label in a preferred column linked to the extras, a gap, then the
	 * main control in another preferred column with this builder's alignment.
	 */
	public GridCellBuilder addExtraComposite(@Nullable ExtraCells extras, Editor composite)
	{
		grid.add( composite.getLabel(), 0, grid.addPreferredColumn( 0, extras ) );

		// add the inner control
		grid.addGapColumn();
		grid.add( composite.getMainControl(), 0, grid.addPreferredColumn(), alignment, GridAlign.FILL );
		return this;
	}

	/**
	 * Like addExtraComposite, but the extras go with the main control's column, which is a fill
	 * column rather than a preferred one.
	 */
	public GridCellBuilder addCompositeWithExtras(Editor composite, @Nullable ExtraCells extras)
	{
		grid.add( composite.getLabel(), 0, grid.addPreferredColumn() );

		// add the inner control
		grid.addGapColumn();
		grid.add( composite.getMainControl(), 0, grid.addFillColumn( 0, extras ), alignment, GridAlign.FILL );
		return this;
	}

	public GridCellBuilder addGroup(RadioGroupField group)
	{
		// The group's own control is centered regardless of the builder's alignment, then a gap
		// separates it from the buttons.
		addAligned( group.getControl(), GridAlign.CENTER );
		grid.addGapColumn();
		addAllControls( group );
		return this;
	}

	/**
	 * Each button gets its own centered column, with a gap column only between neighbours: three
	 * buttons take button, gap, button, gap, button, five columns, and an empty group adds
	 * nothing.
	 */
	public GridCellBuilder addAllControls(@NotNull RadioGroupField group)
	{
		boolean first = true;

		for( Control control : (List<Control>)group.getButtons() )
		{
			if( first )
			{
				first = false;
			}
			else
			{
				nextColumn();
			}

			addAligned( control, GridAlign.CENTER );
		}

		return this;
	}

	public GridCellBuilder addItem(BorderManager manager)
	{
		GridAlign alignment = this.alignment;
		return addItemAligned( manager, alignment );
	}

	public GridCellBuilder addItemAligned(BorderManager item, GridAlign alignment)
	{
		return addGridAligned( item.getGrid(), alignment );
	}

	public GridCellBuilder addGrid(GridBuilder child)
	{
		return addGridAligned( child, alignment );
	}

	public GridCellBuilder addGridAligned(GridBuilder child, GridAlign alignment)
	{
		// The child grid is nested in one preferred column of row 0.
		grid.add( child, 0, grid.addPreferredColumn(), alignment, GridAlign.FILL );
		return this;
	}

	public GridCellBuilder addCompositeDefault(Editor editor)
	{
		return addCompositeWithExtras( editor, null );
	}

	public int getSpan(int extraCellCount)
	{
		// Appends a fixed column sized by the argument and returns what addFixedColumn reports.
		return grid.addFixedColumn( extraCellCount );
	}

	public GridCellBuilder addControlWithExtras(Control control, int cellCount, ExtraCells extras, GridAlign alignment)
	{
		return placeControl( control, grid.addPreferredColumn( cellCount, extras ), alignment );
	}

	public GridCellBuilder addControlDefault(Control control)
	{
		// Differs from addControlAligned only in using the builder's alignment.
		return addControlAfterSkip( control, 0, alignment );
	}

	public GridCellBuilder addControlAligned(Control control, GridAlign alignment)
	{
		return addControlAfterSkip( control, 0, alignment );
	}

	public GridCellBuilder addControlAfterSkip(Control control, int afterSkipping, GridAlign alignment)
	{
		// The control is placed in a fill column created with the given skip count.
		return placeControl( control, grid.addFillColumn( afterSkipping ), alignment );
	}

	public GridCellBuilder addRowAtNext(TriStateCheckBox control)
	{
		grid.add( control, 0, grid.addFillColumn() );
		return this;
	}

	public GridCellBuilder addBinder(ControlBinder binder)
	{
		grid.add( binder.getControl(), 0, grid.addFillColumn() );
		return this;
	}

	public GridCellBuilder newRow()
	{
		// Adds only a gap column; following controls still land in row 0.
		grid.addGapColumn();
		return this;
	}

	public GridCellBuilder nextColumn()
	{
		grid.addGapColumn();
		return this;
	}

	public GridCellBuilder skipColumn()
	{
		// Same as skipColumns(0).
		return skipColumns( 0 );
	}

	public GridCellBuilder skipColumns(int numColumns)
	{
		grid.addFillColumn( numColumns );
		return this;
	}

	public GridCellBuilder endRow()
	{
		// Appends a fill column with no control in it.
		grid.addFillColumn();
		return this;
	}

	private GridCellBuilder placeControl(Control child, int position, GridAlign alignment)
	{
		// One cell spanning one column and one row.
		grid.add( child, 0, position, 1, 1, alignment, GridAlign.FILL );
		return this;
	}
}
