/*
 * Menu action that copies its stored path string to the clipboard when executed; its label comes
 * from the name argument.
 */
package nortania;

class OpenTextAction extends Action
{
  final String path;
  final LinkTextPanel owner;

  OpenTextAction( LinkTextPanel owner, String name, String path )
  {
    super( name );
    this.owner = owner;
    this.path = path;
  }

  @Override
  protected void execute()
  {
    SwtThreads.copyToClipboard( this.path );
  }
}
