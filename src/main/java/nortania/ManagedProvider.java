/*
 * A BaseProvider tied to an EditorTable. assertTrue passes the current text, the regex flag, the
 * refresh argument and the table to the subclass's applyState, then copies the table's items into
 * the result list. Table changes also recopy the items, and disposal follows the table.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ManagedProvider extends BaseProvider
{
	private final EditorTable table;

	protected abstract void applyState(@Nullable String centerText, boolean caseSensitive, boolean refresh, @NotNull EditorTable table);

	protected ManagedProvider(@NotNull SearchPanel2 model, @NotNull EditorTable table, @Nullable SearchResultListener handler)
	{
		super( model, handler );
		this.table = table;
		// Keeps the result list in step with every change the table reports, not only after
		// assertTrue.
		table.addChangeListener( this::refreshItems );
	}

	@Override
	public final void assertTrue(boolean refresh)
	{
		applyState( getLanguageId(), getComparator(), refresh, table );
		refreshItems();
	}

	@Override
	public final boolean isDisposed()
	{
		return table.isDisposed();
	}

	public void commitAndRefresh()
	{
		runInModel( () ->
		{
			table.refresh();
		} );
	}

	private void refreshItems()
	{
		setItems( table.getItems() );
	}
}
