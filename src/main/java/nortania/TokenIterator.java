package nortania;

import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * {@link Iterator} implementation using a <code>StringTokenizer</code>.
 */
class TokenIterator implements Iterator {
	final StringTokenizer tokenizer;

	TokenIterator(StringTokenizer tokenizer) {
		this.tokenizer = tokenizer;
	}

	@Override
	public boolean hasNext() {
		// Delegates to the tokenizer, so next returns one token per call until this returns false.
		return tokenizer.hasMoreTokens();
	}

	public String nextToken() {
		return tokenizer.nextToken();
	}

	@Override
	public void remove() {
		// Tokens cannot be removed from the tokenizer's source string.
		throw new UnsupportedOperationException();
	}

	@Override
	public Object next() {
		return nextToken();
	}
}
