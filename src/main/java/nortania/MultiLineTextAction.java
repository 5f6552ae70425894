/*
 * Describes each sorted entry with the subclass's itemText and joins the pieces with newlines. The
 * action accepts a context only when it has at least one entry.
 */
package nortania;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

abstract class MultiLineTextAction extends AbstractTextAction {
	protected MultiLineTextAction(ActionContext ah) {
		super(ah);
	}

	@Override protected boolean acceptsEntry(@NotNull ActionContext ah) {
		return super.acceptsEntry(ah) && ah.getCount()>0;
	}

	@NotNull protected abstract String itemText(@NotNull CopySource m, @NotNull FileEntry fh);

	@Override protected String describeItems(@NotNull CopySource m, @NotNull List fhs) {
		StringBuilder sb=new StringBuilder();
		// A newline goes before every entry except the first, so entries a and b give "a\nb" with
		// no trailing newline, and an empty list gives "".
		for(Iterator it=fhs.iterator(); it.hasNext(); ) {
			FileEntry fh=(FileEntry) it.next();

			// Separate entries
			if (sb.length()>0)
				sb.append("\n");

			// Describe entry
			sb.append(itemText(m, fh));
		}
		return sb.toString();
	}
}
