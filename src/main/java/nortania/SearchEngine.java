/*
 * Base for searches over a TextView: subclasses match within a single line through findMatch,
 * while this class walks the lines, turns line-relative hits into document offsets and selects
 * them. When nothing lies beyond the selection, findNext and findPrevious search again from the
 * opposite end and either have the SearchHost confirm the wrap or report that nothing was found.
 */
package nortania;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SearchEngine {

	private final SearchHost host;

	public abstract @NotNull String expandReplacement(@NotNull String replacement);

	/**
	 * Called with -1 for every line after the first, which asks for a search of the whole line.
	 */
	protected abstract @Nullable Point findMatch(String text, int from, boolean backward);

	public abstract boolean matchesWhole(@NotNull String text);

	protected SearchEngine(@NotNull SearchHost searchListener) {
		this.host = searchListener;
	}

	public void findPrevious(@NotNull TextView editor) {
		int charCount = editor.getCharCount();
		Point selection = editor.getSelection();
		int start = Math.min(selection.x, selection.y);
		Point firstFind = searchBackward(editor, start, true);
		if (firstFind != null) {
			select(editor, firstFind);
			return;
		}

		// Wrap: take the last match in the whole document, then check its start against start + 1
		// and charCount before offering to wrap.
		Point nextFind = searchBackward(editor, charCount, false);
		if (nextFind == null || !MathUtils.isInRange(start + 1, nextFind.x, charCount))
			host.notifyNotFound();
		else
			host.confirmAndRun(false, () -> select(editor, nextFind));
	}

	public void findNext(@NotNull TextView editor) {
		Point selection = editor.getSelection();
		Check.assertTrue(selection.x <= selection.y);
		int start, before;
		if (selection.x == selection.y) {
			before = start = selection.x;
			start -= 1;
		} else {
			before = start = selection.y;
			start -= 1;
		}
		// The search begins at the caret or the selection end, so a selected match is not found
		// again.
		Point firstFind = findFrom(editor, before);
		if (firstFind != null) {
			select(editor, firstFind);
			return;
		}
		Point nextFind = searchForward(editor, 0, false);
		if (nextFind == null) {
			host.notifyNotFound();
			return;
		}
		// After wrapping, a hit identical to the current selection means that selection is the
		// only match.
		if (!MathUtils.isInRange(0, nextFind.x, start)
			|| (selection.x == nextFind.x && selection.y == nextFind.x + nextFind.y)) {
			host.notifyNotFound();
			return;
		}
		host.confirmAndRun(true, () -> select(editor, nextFind));
	}

	public @Nullable Point findFrom(@NotNull TextView editor, int from) {
		return searchForward(editor, from, true);
	}

	private void select(TextView editor, Point f) {
		editor.selectRange(f.x, f.x + f.y);
	}

	private @Nullable Point searchForward(TextView editor, int offset, boolean adjustFirstLine) {
		int lineCount, firstLine, lineNo;
		lineCount = editor.getLineCount();
		firstLine = lineNo = editor.getLineAtOffset(offset);
		if (firstLine == -1)
			return null;
		lineNo = firstLine;
		int lineOffset = -1;
		// Only the first line is cut at the offset's column; every later line is searched whole.
		if (adjustFirstLine)
			lineOffset = offset - editor.getOffsetAtLine(firstLine);
		for (; lineNo < lineCount; lineNo++, lineOffset = -1) {
			String text = editor.getLine(lineNo);
			Point result = findMatch(text, lineOffset, false);
			if (result != null) {
				// A line-relative start becomes a document offset: a hit at column 5 of a line
				// starting at offset 40 gives 45.
				result.x += editor.getOffsetAtLine(lineNo);
				return result;
			}
		}
		return null;
	}

	private @Nullable Point searchBackward(TextView editor, int offset, boolean adjustFirstLine) {
		int firstLine, lineNo;
		firstLine = lineNo = editor.getLineAtOffset(offset);
		if (firstLine == -1)
			return null;
		lineNo = firstLine;
		int lineOffset = -1;
		if (adjustFirstLine)
			lineOffset = offset - editor.getOffsetAtLine(firstLine);
		for (; lineNo >= 0; lineNo--, lineOffset = -1) {
			String text = editor.getLine(lineNo);
			Point result = findMatch(text, lineOffset, true);
			if (result != null) {
				result.x += editor.getOffsetAtLine(lineNo);
				return result;
			}
		}
		return null;
	}
}
