package nortania;

class OpenTextAction extends Action
{
  final String path;
  final PathTextView owner;

  OpenTextAction( PathTextView owner, String name, String path )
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
