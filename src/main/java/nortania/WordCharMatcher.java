/*
 * Word range finder whose word characters are the ones LineTextView accepts.
 */
package nortania;

class WordCharMatcher extends WordRangeFinder {
    @Override
    protected boolean isWordChar(char ch) {
        return LineTextView.isWordChar(ch);
    }
}
