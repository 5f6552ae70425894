/*
 * Drag policy that allows drags only from the first column, wraps the dragged list unchanged as
 * the payload and supplies no transfer converter.
 */
package nortania;

import java.util.List;

import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;

class DefaultDropHandler implements DragPolicy
{
	@Override
	public boolean canDrag(Table table, int absColOffset)
	{
		return absColOffset == 0;
	}

	@Override
	public @NotNull DragPayload createPayload(List list, int size)
	{
		return DragPayload.of(list);
	}

	@Override
	public TransferConverter getConverter()
	{
		return null;
	}
}
