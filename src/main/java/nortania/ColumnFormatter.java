package nortania;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Formatter for columns that redraw when the {@link SelectionChangeListener} signals an update.
 */
public class ColumnFormatter
{
	private final SelectionChangeListener formatter;
	
	private EditorTable viewer;
	private final ChangeListener4 redrawer;
	
	protected ColumnFormatter(@NotNull SelectionChangeListener formatter) {
		this.formatter = formatter;
		this.redrawer = (Object x) -> {
			if (viewer == null || viewer.isDisposed()) return;
			viewer.getTable().redraw();
		};
	}
	
	@NotNull
	protected final String formatDate(@NotNull Date date)	{
		String result = formatter.format(date);
		return result;
	}

	/**
	 * @param viewer the viewer that has been set (or null if removed). While a viewer is set, it
	 *        is redrawn when the formatter reports a change.
	 */
	public final void setViewer(@Nullable EditorTable viewer) {
		SwtThreads.checkSwtThread();
		if (viewer != null) {
			formatter.onAdded(redrawer);
		} else {
			formatter.onRemoved(redrawer);
		}
		this.viewer = viewer;
	}

}
