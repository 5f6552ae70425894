/*
 * Copies a run of whole lines from a source panel over a run of lines in a target panel. The
 * change is computed earlier and is applied only while both panels still have the revisions seen
 * at construction.
 */
package nortania;

class ApplyChangeRunnable implements Runnable
{
	private final int start;
	final int length;
	private final int targetStart;
	private final int targetLength;
	private final PropertyTree2 source;
	private final PropertyTree2 target;
	/**
	 * run compares both stamps with the current revisions, so a change computed against older text
	 * is dropped instead of hitting shifted lines.
	 */
	private final long sourceStamp;
	private final long targetStamp;


	protected ApplyChangeRunnable( int start, int length, PropertyTree2 source, int targetStart, int targetLength, PropertyTree2 target )
	{
		Check.assertTrue( length > 0 );

		this.start = start;
		this.length = length;
		this.targetStart = targetStart;
		this.targetLength = targetLength;
		this.source = source;
		this.target = target;
		sourceStamp = source.getRevision();
		targetStamp = target.getRevision();
	}


	@Override
	public void run()
	{
		if( sourceStamp != source.getRevision() || targetStamp != target.getRevision() )
			return;

		final int topOffset = source.getLineStartOffset( start );
		final int bottomOffset = source.getLineStartOffset( start + length );
		source.getLineAccess().selectRange( topOffset, bottomOffset );

		String content = source.getLineAccess().getSelectedText();
		// at the end of both documents the copied text needs a leading line delimiter
		if( start + length == source.getSize() && targetStart + targetLength == target.getSize() )
		{
			String delimiter = target.getTextWidget().getContent().getLineDelimiter();
			content = delimiter + content;
		}

		final int targetPos = target.getLineStartOffset( targetStart );
		final int targetLen = targetLength > 0
				? target.getLineStartOffset( targetStart + targetLength ) - targetPos
				: 0;

		target.replaceText( targetPos, targetLen, content );
	}
}
