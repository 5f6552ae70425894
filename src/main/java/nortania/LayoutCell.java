/*
 * Describes one track of a grid layout: its size, its StretchMode and an optional shared
 * ExtraCells group. It collects the controls and nested GridBuilders placed in it. The lists are
 * created on first add, and the iterators return empty iterators while they are still null.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class LayoutCell
{
	private final ExtraCells extras;
	private final int size;
	private StretchMode stretch;
	/**
	 * Null until the first addComponent; componentIterator returns an empty iterator in that case.
	 */
	private List components;
	private List extraCells;

	public LayoutCell(int size, @NotNull StretchMode stretch, @Nullable ExtraCells extras)
	{
		this.size = size;
		this.stretch = stretch;
		this.extras = extras;

		// The cell registers itself with the group at construction, before any component is added.
		if( extras != null )
		{
			extras.register( this );
		}
	}

	public String toString()
	{
		return "size = " + size + ", stretch = " + stretch + ", components = " + components;
	}

	public int getSize()
	{
		return size;
	}

	@Nullable
	public ExtraCells getExtras()
	{
		return extras;
	}

	public StretchMode getStretch()
	{
		return stretch;
	}

	public Iterator componentIterator()
	{
		return components != null ? components.iterator() : Collections.emptyIterator();
	}

	public Iterator extraIterator()
	{
		return extraCells != null ? extraCells.iterator() : Collections.emptyIterator();
	}

	public Iterator allComponents()
	{
		// With a group, iteration goes to the group's iterator instead of this cell's own
		// components.
		if( extras == null )
			return componentIterator();

		return extras.iterator();
	}

	public void addComponent(@NotNull Control component)
	{
		if( components == null )
		{
			components = new ArrayList();
		}

		components.add( component );
	}

	public void addExtra(@NotNull GridBuilder builder)
	{
		if( extraCells == null )
		{
			extraCells = new ArrayList();
		}

		extraCells.add( builder );
	}
}
