/*
 * Builds text between two positions one line at a time. The start line is clipped from
 * start.charIndex, the end line is clipped at end.charIndex, and every later line gets a newline
 * before it.
 */
package nortania;

final class LineAccumulator {
    final TextPosition start;
    final StringBuilder output;
    final TextPosition end;
    final TextSearchController owner;

    LineAccumulator(TextSearchController owner, TextPosition start, StringBuilder output, TextPosition end) {
        this.owner = owner;
        this.start = start;
        this.output = output;
        this.end = end;
    }

    final void appendLine(long offset, String text) {
        int index = 0;
        int endIndex = text.length();

        if (offset == start.offset) {
            index = start.charIndex;
        } else {
            output.append('\n');
        }

        if (offset == end.offset) {
            endIndex = end.charIndex;
        }

        // Example: start (10,2) and end (40,3), with "hello" at 10 and "world" at 40, give
        // "llo\nwor".
        output.append(text, index, endIndex);
    }
}
