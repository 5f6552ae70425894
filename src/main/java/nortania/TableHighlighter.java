/*
 * Marks excluded items in a table. They get the auxiliary foreground color and an ExclusionFilter
 * comparator, and the table is refreshed when this marking turns on or off.
 */
package nortania;

import java.util.List;
import java.util.Set;

public class TableHighlighter {

	private static final ColorRef foregroundColor = new ColorRef("table.auxiliary.foregroundDark");

	public static void applyHighlight(List<Object> items, Set<Object> excluded, boolean toRefresh,
			EditorTable viewer) {
		// A change in the marking forces a refresh even if the caller did not ask for one.
		if (updateHighlight(viewer, excluded)) {
			toRefresh = true;
		}
		viewer.applyItems(items, toRefresh, false);
	}

	public static boolean updateHighlight(EditorTable viewer, Set<Object> excluded) {
		boolean toRefresh;
		ColorProvider colorProvider = viewer.getColorProvider();
		// A refresh is needed only when a color provider appears or disappears. A null or empty
		// set clears both the comparator and the provider, and any earlier provider counts, not
		// just this one.
		if (excluded == null || excluded.isEmpty()) {
			viewer.setComparator(null);
			viewer.setColorProvider(null);
			toRefresh = (colorProvider != null);
		} else {
			viewer.setComparator(new ExclusionFilter(excluded));
			viewer.setColorProvider(o -> excluded.contains(o) ? foregroundColor : null);
			toRefresh = (colorProvider == null);
		}
		return toRefresh;
	}

}
