/*
 * Immutable event naming the LineTextView whose lines changed and whether it was modified.
 */
package nortania;

public final class LinesChangedEvent
{
	private final LineTextView editor;
	private final boolean wasModified;

	public LinesChangedEvent(final LineTextView editor, final boolean wasModified)
	{
		this.editor = editor;
		this.wasModified = wasModified;
	}

	public LineTextView getEditor()
	{
		return this.editor;
	}

	public boolean isWasModified()
	{
		return this.wasModified;
	}
}
