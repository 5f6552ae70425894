/*
 * Walks a text forward one character at a time, keeping the line and column of the last offset
 * reached. "\n", "\r" and "\r\n" each count as one break, and offsets one past the end set atEnd.
 * Earlier offsets are not revisited.
 */
package nortania;

class LineCounter {

	private final String text;
	private int lastOffset = -1;
	int lineCount;
	int column = -1, lastLineLength = -1;
	boolean atEnd;
	boolean lineEnded;
	private boolean lastWasCarriageReturn, lastWasNewline;
	public LineCounter(String text) {
		this.text = text;
	}
	public void advanceTo(int offset) {
		for(int i = lastOffset + 1; i <= offset; i++) {
			// A break is counted on the character after the terminator. A "\r" followed by "\n"
			// waits for the "\n", so "\r\n" counts once.
			this.lineEnded = lastWasNewline 
					|| (lastWasCarriageReturn && (i >= text.length() || text.charAt(i) != '\n'));
			if(lineEnded) {
				lastLineLength = column + 1;
				lineCount += 1;
				column = 0;
			}
			else {
				column += 1;
			}
			if(i >= text.length()) {
				atEnd = true;
				break;
			}
			else {
				lastWasCarriageReturn = text.charAt(i) == '\r';
				lastWasNewline = text.charAt(i) == '\n';
			}
		}
		this.lastOffset = offset;
	}
}
