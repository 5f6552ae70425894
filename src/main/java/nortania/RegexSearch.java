/*
 * Matches a regular expression within one line for SearchEngine. The matcher from the latest
 * findMatch or matchesWhole call is kept in a field, and expandReplacement reads its current
 * match, so it must follow a successful call on this engine.
 */
package nortania;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RegexSearch extends SearchEngine {
	private final Pattern pattern;
	private Matcher matcher;

	public RegexSearch(@NotNull Pattern pattern, @NotNull SearchHost searchListener) {
		super(searchListener);
		this.pattern = pattern;
	}

	@Override
	public @Nullable Point findMatch(String source, int from, boolean backward) {
		if (backward) {
			// Backward: count the matches starting before from (all of them when from is
			// negative), then rescan to the last of these; for "a" in "aXaXa" from 3, two are
			// counted and the match at 2 is returned.
			int index = 0;
			matcher = pattern.matcher(source);
			while (matcher.find()) {
				int start = matcher.start();
				if (from >= 0) {
					if (start >= from)
						break;
				}
				index++;
			}
			if (index == 0)
				return null;
			matcher = pattern.matcher(source);
			for (int i = 0; i < index; i++)
				if (!matcher.find())
					throw new UnknownValueException();
			int start = matcher.start();
			int len = matcher.end() - start;
			return new Point(start, len);
		}
		matcher = pattern.matcher(source);
		// An empty match exactly at from is skipped by retrying one position later, unless from
		// was negative.
		boolean acceptEmpty = from < 0;
		for (from = Math.max(from, 0); matcher.find(from); from++) {
			int start = matcher.start();
			int len = matcher.end() - start;
			if (start > from || len > 0 || acceptEmpty)
				return new Point(start, len);
			if (from == source.length())
				break;
		}
		return null;
	}

	@Override
	public boolean matchesWhole(@NotNull String source) {
		if (source.isEmpty())
			return false;
		matcher = pattern.matcher(source);
		return matcher.matches();
	}

	@Override
	public @NotNull String expandReplacement(@NotNull String replacement) {
		int valStart = matcher.start();
		StringBuilder value = new StringBuilder();
		// substring drops the text before the match that appendReplacement also copies: "$1z" for
		// "(b)ar" in "foo bar" builds "foo bz" and yields "bz".
		matcher.appendReplacement(value, replacement);
		String s = value.toString();
		return s.substring(valStart);
	}

}
