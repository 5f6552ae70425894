/*
 * Receiver of per-line diff results: added and removed name one side and one line, while changed
 * and unchanged give both sides, whose names may be null.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DiffOutput {

	void added(@NotNull String name, int lineNumber);

	void removed(@NotNull String name, int lineNumber);

	void changed(@Nullable String leftName, @Nullable String rightName, int leftLine, int rightLine);

	void unchanged(@Nullable String leftName, @Nullable String rightName, int leftLine, int rightLine);

}
