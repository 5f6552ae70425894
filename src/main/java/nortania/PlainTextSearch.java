/*
 * Finds a literal string within one line, for SearchEngine to apply line by line. Case-insensitive
 * searches lowercase both the search text (once, in the constructor) and each line with
 * Locale.ROOT before comparing; replacements are inserted verbatim.
 */
package nortania;

import java.util.Locale;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PlainTextSearch extends SearchEngine {
	private final String text;
	private final boolean caseSensitive;

	public PlainTextSearch(@NotNull String text, boolean caseSensitive, @NotNull SearchHost searchListener) {
		super(searchListener);
		this.text = normalize(text, caseSensitive);
		this.caseSensitive = caseSensitive;
	}

	@Override
	public @Nullable Point findMatch(String source, int offset, boolean backward) {
		int start;
		source = normalize(source, caseSensitive);
		// A negative offset means the whole line; otherwise backward hits start before offset and
		// forward ones at or after it: for "ab" in "abab" from 2, backward finds 0 and forward
		// finds 2.
		if (offset >= 0) {
			if (backward) {
				if (offset == 0)
					return null;
				start = source.lastIndexOf(text, offset - 1);
			} else {
				start = source.indexOf(text, offset);
			}
		} else {
			if (backward)
				start = source.lastIndexOf(text);
			else
				start = source.indexOf(text);
		}
		if (start < 0)
			return null;
		// y is the match length, not its end offset.
		return new Point(start, text.length());
	}

	@Override
	public boolean matchesWhole(@NotNull String source) {
		if (source.isEmpty())
			return false;
		source = normalize(source, caseSensitive);
		return source.equals(text);
	}

	@Override
	public @NotNull String expandReplacement(@NotNull String replacement) {
		return replacement;
	}

	private String normalize(String source, boolean caseSensitive) {
		if (caseSensitive)
			return source;
		return source.toLowerCase(Locale.ROOT);
	}

}
