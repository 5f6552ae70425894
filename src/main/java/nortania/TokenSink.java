package nortania;

/**
 * Receives highlighted token ranges.
 */
public interface TokenSink {
	void applyToken(int start, int length, HighlightKind kind);
}
