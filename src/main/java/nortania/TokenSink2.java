/*
 * Callback for each token's text, index and end-exclusive offsets; returning false stops
 * iteration.
 */
package nortania;

public interface TokenSink2 {
	boolean token(String text, int tokenNo, int startOffset, int endOffset);
}
