/*
 * Copies the source's own path as a single line; the selected entries are ignored.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PathTextAction extends AbstractTextAction {
	PathTextAction(ActionContext ah) {
		super(ah);
	}

	@Override protected String describeItems(@NotNull CopySource m, @Nullable List fhs) {
		return m.getPath().toString();
	}
}
