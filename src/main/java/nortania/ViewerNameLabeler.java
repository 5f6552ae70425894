/*
 * Formats viewer table cells with the tool's pattern; since the pattern may be null, the cell text
 * may be null too.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Labels tools by their pattern. */
class ViewerNameLabeler extends ComparatorTemplate {
	final EditorsPreferencesPage viewers;
	ViewerNameLabeler(final EditorsPreferencesPage viewers, final String columnId) {
		super(columnId);
		this.viewers = viewers;
	}
	@Nullable public String nameOf(@NotNull final Tool viewer) {
		return viewer.getPattern();
	}
	@Override
	@Nullable public String format(@NotNull final Object obj) {
		return nameOf((Tool)obj);
	}
}
