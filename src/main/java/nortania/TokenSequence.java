/*
 * Holds token boundaries over a text as start offsets plus optional end offsets. Without ends,
 * each token runs to the next start and the last to the end of the text, so starts [0, 3, 5] over
 * eight chars give [0,3), [3,5), [5,8).
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TokenSequence {
	private final String text;
	private final int[] starts;
	@Nullable
	private final int[] ends;

	public TokenSequence(@NotNull String text, @NotNull int[] starts, @Nullable int[] ends) {
		Check.assertTrue(ends == null || starts.length == ends.length);
		this.text = text;
		this.starts = starts;
		this.ends = ends;
	}

	public int getStart(int index) {
		return this.starts[index];
	}

	public void forEachToken(TokenSink2 sink) {
		this.forEachTokenInRange(0, this.starts.length, sink);
	}

	public void forEachTokenInRange(int startTokenNo, int endTokenNo, TokenSink2 sink) {
		for (int i = startTokenNo; i < endTokenNo; i++) {
			int begin = this.starts[i];
			int end;
			end = this.ends != null ? this.ends[i] : i < this.starts.length - 1 ? this.starts[i + 1] : this.text.length();
			// A sink returning false stops the walk at once.
			if (!sink.token(this.text, i, begin, end)) {
				return;
			}
		}

	}

	public int size() {
		return this.starts.length;
	}

	public String getText() {
		return this.text;
	}
}
