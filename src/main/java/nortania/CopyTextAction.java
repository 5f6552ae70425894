/*
 * Menu action that puts a fixed string on the clipboard when run; LinkTextPanel builds one for its
 * Copy popup item.
 */
package nortania;

class CopyTextAction extends Action
{
  final String text;
  final LinkTextPanel owner;

  CopyTextAction( LinkTextPanel owner, String label, String text )
  {
    super( label );
    this.owner = owner;
    this.text = text;
  }

  @Override
  protected void execute()
  {
    SwtThreads.copyToClipboard( this.text );
  }
}
