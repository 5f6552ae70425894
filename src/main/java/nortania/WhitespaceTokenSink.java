/*
 * Adds the offsets of each token that is not wholly blank to the caller's lists, and returns true
 * in both branches so every token is visited.
 */
package nortania;

class WhitespaceTokenSink implements TokenSink2 {
	final IntList starts;
	final IntList ends;
	final WhitespaceChecker outer;
	WhitespaceTokenSink(WhitespaceChecker outer, IntList starts, IntList ends) {
		this.outer = outer;
		this.starts = starts;
		this.ends = ends;
	}

	@Override
	public boolean token(String text, int no, int start, int end) {
		if (WhitespaceChecker.isBlankRange(text, start, end)) {
			return true;
		}
		starts.add(start);
		ends.add(end);
		return true;
	}
}
