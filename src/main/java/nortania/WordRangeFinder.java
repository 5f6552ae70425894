package nortania;

/**
 * Implements a 'word' range detection on text given.
 * A word is a sequence of characters that are all similar regarding {@link #isWordChar(char)}.
 * All non-word characters in a row build together a word as well.
 */
public abstract class WordRangeFinder {
	protected abstract boolean isWordChar(char ch);

	protected WordRangeFinder() {
	}

	public IntRange wordRange(int offset, String str) {
		Check.assertTrue(offset >= 0);
		int length = str.length();
		Check.assertTrue(offset <= length);
		if (offset == 0) {
			if (offset == length)
				return new IntRange(0, 0);
			boolean word = isWordCharAt(offset, str);
			return new IntRange(offset, findEnd(0, word, str));
		} else if (offset == length) {
			boolean word = isWordCharAt(offset - 1, str);
			return new IntRange(findStart(offset - 1, word, str), offset);
		} else {
			boolean before = isWordCharAt(offset - 1, str);
			boolean after = isWordCharAt(offset, str);
			if (before != after) {
				if (before)
					return new IntRange(findStart(offset - 1, true, str), offset);
				else
					return new IntRange(offset, findEnd(offset, true, str));
			} else
				return new IntRange(findStart(offset - 1, after, str), findEnd(offset, after, str));
		}
	}

	/**
	 * Returns the first offset which is equals the given offset so that the
	 * returned offset - 1 doesn't contain the same word.
	 *
	 * @return offset for the first char of the current word
	 */
	private int findStart(int offset, boolean isWordChar, String str) {
		// 0 .. offset
		for (int i = offset - 1; i >= 0; i--) {
			if (this.isWordCharAt(i, str) != isWordChar)
				return i + 1;
		}
		return 0;
	}

	/**
	 * Returns the first offset greater then the offset so that offset
	 * is the first offset new word
	 *
	 * @return offset after the last char of the current word
	 */
	private int findEnd(int offset, boolean isWordChar, String str) {
		int length = str.length();
		// offset .. length
		for (int i = offset + 1; i < length; i++) {
			if (this.isWordCharAt(i, str) != isWordChar)
				return i;
		}
		return length;
	}

	private boolean isWordCharAt(int offset, String str) {
		return this.isWordChar(str.charAt(offset));
	}
}
