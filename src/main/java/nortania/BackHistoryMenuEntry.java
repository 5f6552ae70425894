/*
 * Menu item for one earlier location in a history menu. Choosing it makes the stored TreeView
 * navigate straight to that CopySource, and the label becomes the item text.
 */
package nortania;

class BackHistoryMenuEntry extends Action
{
  final TreeView history;
  final CopySource directory;
  final HistoryNavigationAction owner;

  BackHistoryMenuEntry( HistoryNavigationAction owner, String label, TreeView history, CopySource directory )
  {
    super( label );
    this.owner = owner;
    this.history = history;
    this.directory = directory;
  }

  @Override
  protected void execute()
  {
    this.history.navigateTo( this.directory );
  }
}
