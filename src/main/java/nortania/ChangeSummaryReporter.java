/*
 * Turns added, removed and changed line counts into a compact summary string and hands it to the
 * subclass's report method.
 */
package nortania;

public abstract class ChangeSummaryReporter implements ChangeCountListener {

	protected abstract void report(final String summary);

	@Override
	public final void summarize(int added, int removed, int changed) {
		// Counts of zero or less are left out, so (3, 0, 2) gives "+3~2" and all zeros give an
		// empty string.
		StringBuilder sb = new StringBuilder();
		if (added > 0) {
			sb.append('+');
			sb.append(added);
		}
		if (removed > 0) {
			sb.append('-');
			sb.append(removed);
		}
		if (changed > 0) {
			sb.append('~');
			sb.append(changed);
		}
		report(sb.toString());
	}

	public void reportUnknown() {
		// Produces "+999-999~999" through the same formatting path.
		summarize(999, 999, 999);
	}

}
