/*
 * Records a TokenType ordinal as a byte for every UTF-16 char of a list of lines. It also joins
 * the lines, with no separators, into one ANTLR CharStream. Token positions arrive as code point
 * indexes into that joined text. findLine maps such an index to its row through the per-line start
 * offsets, and toCharIndex turns it into a char column, consulting the saved line only when that
 * line holds surrogate pairs. Rows start as INVALID, and resetTokens refills them with PLAIN_TEXT.
 */
package nortania;

import java.util.Arrays;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.CharStreams;
import org.jetbrains.annotations.NotNull;

/**
 * Backs syntax highlighting with per-character token type storage.
 */
final class ByteTokenMap implements TokenSink {
	private final byte[][] tokenTypes; // byte[row][column] -> TokenType ordinal
	private final String[] surrogateLines; // null entries have no surrogates
	private final int[] lineOffsets; // code point offset at which each line starts
	private final CharStream stream;

	public ByteTokenMap(@NotNull LineSource lines) {
		int rowCount = lines.getLineCount();
		StringBuilder allText = new StringBuilder();
		tokenTypes = new byte[rowCount][];
		surrogateLines = new String[rowCount];
		lineOffsets = new int[rowCount];
		int charIndex = 0;

		for (int row = 0; row < rowCount; row++) {
			String line = lines.getLine(row);
			int lineLength = line.length();
			byte[] rowTokens = new byte[lineLength];
			Arrays.fill(rowTokens, TokenType.INVALID.getOrdinal());
			tokenTypes[row] = rowTokens;
			allText.append(line);
			lineOffsets[row] = charIndex;
			// Offsets advance by code points rather than chars so that they match positions in the
			// CharStream.
			int codePointCount = line.codePointCount(0, lineLength);
			charIndex += codePointCount;
			if (codePointCount != lineLength) {
				Check.assertTrue(lineLength > codePointCount);
				surrogateLines[row] = line;
			}
		}

		stream = CharStreams.fromString(allText.toString());
	}

	@Override
	public void applyToken(int start, int length, HighlightKind kind) {
		// The second argument is used as the index of the last covered code point, inclusive, so
		// the end column is taken one past it.
		int startLine = findLine(start);
		int startPos = toCharIndex(start, startLine);
		int endLine = findLine(length);
		int endPos = toCharIndex(length + 1, endLine);
		int byteValue = kind != null
				? kind.tokenType.getOrdinal()
				: HighlightKind.INVALID.tokenType.getOrdinal();

		// Fills from the start cell up to, but not including, the end cell, crossing rows as
		// needed.
		while (startLine < endLine || startPos < endPos) {
			tokenTypes[startLine][startPos] = (byte)byteValue;
			++startPos;

			// skip to the next line, passing over empty ones
			while (startPos >= tokenTypes[startLine].length) {
				++startLine;
				if (startLine > endLine) {
					return;
				}
				startPos = 0;
			}
		}
	}

	/**
	 * Returns the internal array itself, so callers see every later write.
	 */
	byte[][] getTokenTypeRows() {
		return tokenTypes;
	}

	CharStream getStream() {
		return stream;
	}

	public void resetTokens() {
		for (byte[] row : tokenTypes) {
			Arrays.fill(row, TokenType.PLAIN_TEXT.getOrdinal());
		}
	}

	/**
	 * Returns the last row whose start offset is at most charIndex, so empty rows that share an
	 * offset with the next row are passed over: for offsets 0, 2, 2, index 2 gives row 2.
	 */
	private int findLine(int charIndex) {
		int lo = 0;
		int hi = lineOffsets.length;

		while (lo < hi) {
			int mid = (lo + hi) / 2;
			if (mid == lo) {
				break;
			}

			if (lineOffsets[mid] > charIndex) {
				hi = mid;
			} else {
				lo = mid;
			}
		}

		return lo;
	}

	private int toCharIndex(int charIndex, int line) {
		int relativeOffset = charIndex - lineOffsets[line];
		String surrogateLine = surrogateLines[line];
		return surrogateLine == null
				? relativeOffset
				: surrogateLine.offsetByCodePoints(0, relativeOffset);
	}
}
