/*
 * Turns highlight spans, given as code point ranges over all lines joined without separators, into
 * per-line tokens with UTF-16 char positions. The constructor builds the joined ANTLR stream and a
 * table of line start offsets. applyToken finds each span's lines by binary search and converts
 * the offsets. Spans must come in ascending, non-overlapping order, and the first gap makes every
 * later span INVALID until reset.
 */
package nortania;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.CharStreams;
import org.jetbrains.annotations.NotNull;

/**
 * Collects syntax highlighting tokens as spans per line.
 */
final class TokenCollector implements TokenSink {
	private final LineSource source;
	/**
	 * An entry stays null until a token lands on its line.
	 */
	private final List[] tokensByLine; // List<TextToken> per line
	private final String[] lineStrings; // null entries have no surrogates
	private final int[] lineStartOffsets; // code point offset at which each line starts
	private final CharStream stream;
	/**
	 * Code point index just past the last applied span; a later start beyond it counts as a gap.
	 */
	private int lastEnd;
	private boolean invalidated;

	public TokenCollector(@NotNull LineSource source) {
		this.source = source;
		int lineCount = source.getLineCount();
		StringBuilder fullText = new StringBuilder();
		tokensByLine = new List[lineCount];
		lineStrings = new String[lineCount];
		lineStartOffsets = new int[lineCount];
		int currentOffset = 0;

		for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
			String line = source.getLine(lineIndex);
			int charCount = line.length();
			fullText.append(line);
			lineStartOffsets[lineIndex] = currentOffset;
			// A line with surrogate pairs advances the offset by fewer than its length, so only
			// such lines are kept for conversion.
			int codePointCount = line.codePointCount(0, charCount);
			currentOffset += codePointCount;
			if (codePointCount != charCount) {
				Check.assertTrue(charCount > codePointCount);
				lineStrings[lineIndex] = line;
			}
		}

		stream = CharStreams.fromString(fullText.toString());
	}

	@Override
	public void applyToken(int start, int length, HighlightKind kind) {
		// once a gap between tokens was seen, everything from then on is marked invalid
		if (lastEnd < start) {
			// The recursive call sees no gap of its own, since its start equals lastEnd.
			applyToken(lastEnd, start - 1, HighlightKind.INVALID);
			invalidated = true;
		}

		lastEnd = length + 1;
		if (invalidated) {
			kind = HighlightKind.INVALID;
		}

		int startLine = findLine(start);
		int startPos = toCharIndex(start, startLine);
		int endLine = findLine(length);
		int endPos = toCharIndex(length + 1, endLine);
		String startLineStr = source.getLine(startLine);
		if (startLine == endLine) {
			Check.assertTrue(endPos <= startLineStr.length());
			addToken(startLine, startPos, endPos, kind);
		} else {
			addToken(startLine, startPos, startLineStr.length(), kind);

			// Lines strictly between the start and end lines are covered whole.
			for (int line = startLine + 1; line != endLine; line++) {
				String line1 = source.getLine(line);
				addToken(line, 0, line1.length(), kind);
			}

			addToken(endLine, 0, endPos, kind);
		}
	}

	public TextToken[][] getTokens() {
		TextToken[][] result = new TextToken[tokensByLine.length][];

		for (int i = 0; i < tokensByLine.length; i++) {
			List tokens = tokensByLine[i];
			result[i] = tokens != null
					? (TextToken[])tokens.toArray(new TextToken[0])
					: new TextToken[0];
		}

		return result;
	}

	public TokenType[][] getTokenTypes() {
		TokenType[][] result = new TokenType[tokensByLine.length][];

		for (int lineIndex = 0; lineIndex < tokensByLine.length; lineIndex++) {
			TokenType[] lineTypes = new TokenType[source.getLine(lineIndex)
					.length()];
			// Characters that no token covers keep the whitespace type.
			Arrays.fill(lineTypes, HighlightKind.WHITESPACE.tokenType);
			List tokens = tokensByLine[lineIndex];
			if (tokens != null) {
				for (Object obj : tokens) {
					TextToken token = (TextToken)obj;

					Arrays.fill(
							lineTypes,
							token.start(),
							token.end(),
							token.type().tokenType
					);
				}
			}

			result[lineIndex] = lineTypes;
		}

		return result;
	}

	CharStream getStream() {
		return stream;
	}

	/**
	 * The stream and line tables are kept, so the same text can be highlighted again.
	 */
	public void reset() {
		Arrays.fill(tokensByLine, null);
		lastEnd = 0;
		invalidated = false;
	}

	private void addToken(int lineIndex, int startPos, int endPos, HighlightKind kind) {
		List lineTokens = tokensByLine[lineIndex];
		if (lineTokens == null) {
			lineTokens = new ArrayList();
			tokensByLine[lineIndex] = lineTokens;
		} else {
			// Tokens on a line must be appended left to right, without overlap.
			Check.assertTrue(startPos >= ((TextToken)lineTokens.get(lineTokens.size() - 1)).end());
		}

		lineTokens.add(new TextToken(startPos, endPos, kind));
	}

	/**
	 * Yields the last line whose start offset is at most charIndex. For example, offsets {0,2,5}
	 * and index 3 give lo 1.
	 */
	private int findLine(int charIndex) {
		int lo = 0;
		int hi = lineStartOffsets.length;

		while (lo < hi) {
			int mid = (lo + hi) / 2;
			if (mid == lo) {
				break;
			}

			if (lineStartOffsets[mid] > charIndex) {
				hi = mid;
			} else {
				lo = mid;
			}
		}

		return lo;
	}

	/**
	 * Without surrogates, code point and char offsets are equal, so only lines kept in lineStrings
	 * need offsetByCodePoints.
	 */
	private int toCharIndex(int charIndex, int line) {
		int offset = charIndex - lineStartOffsets[line];
		String surrogateLine = lineStrings[line];
		return surrogateLine == null
				? offset
				: surrogateLine.offsetByCodePoints(0, offset);
	}
}
